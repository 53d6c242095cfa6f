/*
 * Loads a URL into an ImageView through Glide with a center crop and rounded corners, and shows an
 * error drawable when the load fails. The overloads form four groups that differ only in how many
 * options the caller passes. Each group repeats the same chain for five kinds of host: a plain
 * Context, a support Fragment, a framework Fragment, an Activity and a FragmentActivity. Passing
 * the host to Glide.with lets the request follow that host's lifecycle, while the corner transform
 * gets a Context taken from the host.
 */
package com.sybeno.PDKangfu.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.core.GlideRoundTransform;

public class BaseGlide {
	/**
	 * Default corner radius handed to GlideRoundTransform by every overload that takes no round
	 * argument.
	 */
	final static int round = 4;

	/**
	 * Simplest form: the app logo is the error image and the default radius is used.
	 */
	public static void image(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(R.mipmap.ic_logo3).into(imageView);
	}

	public static void image(Fragment context, ImageView imageView, String url) {

		// The support Fragment itself goes to Glide.with, but the transform needs a Context, which
		// is taken here from getContext.
		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context.getContext(), round))
				.error(R.mipmap.ic_logo3).into(imageView);
	}

	public static void image(android.app.Fragment context, ImageView imageView,
			String url) {

		// For a framework Fragment, its Activity serves as the transform's Context.
		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context.getActivity(), round))
				.error(R.mipmap.ic_logo3).into(imageView);
	}

	public static void image(Activity context, ImageView imageView, String url) {

		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(R.mipmap.ic_logo3).into(imageView);
	}

	/**
	 * FragmentActivity is listed apart from Activity so the call binds to Glide.with's
	 * FragmentActivity overload.
	 */
	public static void image(FragmentActivity context, ImageView imageView,
			String url) {

		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(R.mipmap.ic_logo3).into(imageView);
	}

	/**
	 * Same chain as the first group, but the caller picks the drawable shown on failure.
	 */
	public static void image(Context context, ImageView imageView, String url,
			int error) {
		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(error).into(imageView);
	}

	public static void image(Fragment context, ImageView imageView, String url,
			int error) {

		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context.getContext(), round))
				.error(error).into(imageView);
	}

	/**
	 * Framework Fragment with a caller-chosen error image; the transform's Context again comes
	 * from getActivity.
	 */
	public static void image(android.app.Fragment context,
			ImageView imageView, String url, int error) {

		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context.getActivity(), round))
				.error(error).into(imageView);
	}

	public static void image(Activity context, ImageView imageView, String url,
			int error) {

		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(error).into(imageView);
	}

	public static void image(FragmentActivity context, ImageView imageView,
			String url, int error) {

		Glide.with(context).load(url).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(error).into(imageView);
	}

	public static void image(Context context, ImageView imageView, String url,
			boolean moneyCache, int width, int height, int errorImg) {

		// override fixes the decoded size in pixels before the crop. When moneyCache is true, the
		// image is cached on disk with DiskCacheStrategy.ALL; when false, the disk cache is
		// skipped with NONE.
		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(errorImg).into(imageView);
	}

	public static void image(Fragment context, ImageView imageView, String url,
			boolean moneyCache, int width, int height, int errorImg) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context.getContext(), round))
				.error(errorImg).into(imageView);
	}

	public static void image(android.app.Fragment context,
			ImageView imageView, String url, boolean moneyCache,
			int width, int height, int errorImg) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context.getActivity(), round))
				.error(errorImg).into(imageView);
	}

	public static void image(Activity context, ImageView imageView, String url,
			boolean moneyCache, int width, int height, int errorImg) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(errorImg).into(imageView);
	}

	public static void image(FragmentActivity context, ImageView imageView,
			String url, boolean moneyCache, int width, int height, int errorImg) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(errorImg).into(imageView);
	}

	/**
	 * The round parameter shadows the class default, so passing 12 hands 12 rather than 4 to
	 * GlideRoundTransform.
	 */
	public static void image(Context context, ImageView imageView, String url,
			boolean moneyCache, int width, int height, int errorImg, int round) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(errorImg).into(imageView);
	}

	public static void image(Fragment context, ImageView imageView, String url,
			boolean moneyCache, int width, int height, int errorImg, int round) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context.getContext(), round))
				.error(errorImg).into(imageView);
	}

	public static void image(android.app.Fragment context,
			ImageView imageView, String url, boolean moneyCache, 
			int width, int height, int errorImg, int round) {

		// The framework Fragment again supplies its Context through getActivity for the transform.
		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context.getActivity(), round))
				.error(errorImg).into(imageView);
	}

	public static void image(Activity context, ImageView imageView, String url,
			boolean moneyCache, int width, int height, int errorImg, int round) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(errorImg).into(imageView);
	}

	/**
	 * Full form for a FragmentActivity: every option, including the radius, comes from the caller.
	 */
	public static void image(FragmentActivity context, ImageView imageView,
			String url, boolean moneyCache, int width, int height, int errorImg, int round) {

		Glide.with(context).load(url).override(width, height)
				.diskCacheStrategy(moneyCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).centerCrop()
				.transform(new GlideRoundTransform(context, round))
				.error(errorImg).into(imageView);
	}
}
