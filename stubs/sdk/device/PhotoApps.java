// Stand-in for the device's own photo apps that the app calls by intent: the camera (IMAGE_CAPTURE: writes a
// new photo to EXTRA_OUTPUT), the gallery (PICK image/*: a list of the device's photos, the tapped one goes
// back as the result's data Uri) and the cropper (com.android.camera.action.CROP: scales the picture to
// outputX x outputY into EXTRA_OUTPUT). The photos are plain one-colour pictures made here.
package device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoApps extends Activity {

    private static final String[] PHOTOS = {"照片1", "照片2", "照片3"};
    private static final int[] COLORS = {0xff4a90d9, 0xffe27a3f, 0xff5cb85c};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = String.valueOf(getIntent().getAction());
        if (action.equals(Intent.ACTION_PICK)) {
            ListView list = new ListView(this);
            list.setId(android.R.id.list);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PHOTOS));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    File file = new File(getCacheDir(), "photo" + position + ".png");
                    boolean ok = save(photo(COLORS[position], 480, 360), Uri.fromFile(file));
                    done(ok, new Intent().setData(Uri.fromFile(file)));
                }
            });
            setContentView(list);
        } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            done(save(photo(COLORS[0], 640, 480), (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)), new Intent());
        } else {
            Bitmap picture = null;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean ok = picture != null && save(Bitmap.createScaledBitmap(picture, getIntent().getIntExtra("outputX", 150),
                    getIntent().getIntExtra("outputY", 150), true), (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            done(ok, new Intent());
        }
    }

    private static Bitmap photo(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** writes the picture as PNG to the file Uri; false when it can't */
    private static boolean save(Bitmap bitmap, Uri to) {
        if (to == null) return false;
        File file = new File(to.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void done(boolean ok, Intent data) {
        setResult(ok ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
