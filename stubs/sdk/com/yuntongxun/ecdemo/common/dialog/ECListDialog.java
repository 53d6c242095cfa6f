// Stand-in for the Yuntongxun demo's list dialog (com.yuntongxun.ecdemo.common.dialog.ECListDialog):
// a titled list of texts (id "list"); tapping a row reports its position and closes the dialog.
package com.yuntongxun.ecdemo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class ECListDialog extends Dialog {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(Dialog d, int position);
    }

    private OnDialogItemClickListener mListener;

    public ECListDialog(Context context, List<String> items) {
        super(context);
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onDialogItemClick(ECListDialog.this, position);
                }
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }
}
