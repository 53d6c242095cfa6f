// Stand-in for the ZBar QR-scanner screen (com.zbar.client.CaptureActivity). There is no camera here: the
// user types the code's text and taps OK; it goes back as the "result" extra with RESULT_OK.
package com.zbar.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setId(com.sybeno.PDKangfu.R.id.et_capture_result);
        input.setHint("QR code text");
        Button ok = new Button(this);
        ok.setId(com.sybeno.PDKangfu.R.id.btn_capture_ok);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", input.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }
}
