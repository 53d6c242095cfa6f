/*
 * Lets the user transfer credit points to a doctor. The screen shows the user's current credit,
 * checks the typed amount on submit, and sends the request from the background message handler. On
 * success, a UI message shows a toast and finishes the activity with RESULT_OK. Cancelling also
 * finishes with RESULT_OK, so the caller cannot tell a cancel from a transfer by the result code.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigInteger;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskDoComment;

import roboguice.inject.InjectView;

public class FragmentGiveScore extends BaseWorkerFragment implements View.OnClickListener {
    @InjectView(R.id.et_give_score)
    EditText et_give_score;
    @InjectView(R.id.txt_jifen)
    TextView txt_jifen;
    @InjectView(R.id.txt_rejcet)
    TextView txt_rejcet;
    @InjectView(R.id.txt_submit)
    TextView txt_submit;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_give_score, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The displayed credit is also the upper limit: onClick reads it back from this TextView
        // when it checks the amount.
        txt_jifen.setText("" + UserManager.getUserInfo().getCredit());
        txt_rejcet.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Loading is shown and hidden around the network call; the doctor id comes from the
            // activity's "doctorId" intent extra.
            case R.id.FragmentGiveScore_do_submit:
                ((BaseTitleFragmentActivity) getActivity()).showLoading();
                TaskDoComment task = new TaskDoComment();
                BaseHttpResponse data = task.doGiveScore(getActivity().getIntent().getStringExtra("doctorId"), et_give_score.getText().toString());
                // Only a successful response posts a UI message; on failure the loading indicator
                // is hidden and nothing else is shown.
                if (data.isOk()) {
                    sendEmptyUiMessage(msg.what);

                }
                ((BaseTitleFragmentActivity) getActivity()).hiddenLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentGiveScore_do_submit:
                // Runs from the UI message sent after a successful transfer, then returns
                // RESULT_OK and closes the screen.
                showToast("积分转赠成功");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_rejcet:
                // Cancelling returns RESULT_OK as well, the same code a successful transfer uses.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.txt_submit:
                // An empty field stops the submit with a prompt before any number parsing is done.
                if (et_give_score.getText().toString().isEmpty()) {
                    showToast("请输入赠送积分");
                    break;
                }

                // Input that is not made only of digits and amounts above the held credit get the same
                // message. With 100 held, 150 is rejected and 100 is accepted.
                if (!et_give_score.getText().toString().matches("\\d+") || new BigInteger(et_give_score.getText().toString()).compareTo(new BigInteger(txt_jifen.getText().toString())) > 0) {
                    showToast("赠送积分不能多于持有积分");
                    break;
                }

                // The amount is not passed in the message; the background handler reads it again
                // from the EditText.
                sendEmptyBackgroundMessage(R.id.FragmentGiveScore_do_submit);
                break;
        }
    }
}
