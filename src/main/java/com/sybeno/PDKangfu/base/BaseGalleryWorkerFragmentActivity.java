package com.sybeno.PDKangfu.base;

/**
 * The worker activity base of the gallery screens (BaseGalleryTitleFragmentActivity).
 */
public abstract class BaseGalleryWorkerFragmentActivity extends BaseWorkerFragmentActivity {
}
