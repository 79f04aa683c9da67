/*
 * Shows a checklist of feedback problems and sends the checked ones to the server. The adapter
 * reports whether any box is checked, and that turns the confirm button on or off. Pressing
 * confirm collects the selected texts, opens a cancellable progress dialog and starts a
 * SubmitTask. The task makes the network call off the main thread and hands its string reply to
 * onSubmitResult, which closes the dialog and shows a toast. Cancelling the dialog cancels a task
 * that is still running.
 */
package secure.ui.feedback;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.unblock.proxy.secure.vpn.R;

import secure.model.BaseResponseModel;
import secure.network.ApiEndpoints;
import secure.ui.base.BaseActivity;
import secure.ui.feedback.adapter.FeedbackAdapter;
import secure.ui.widget.FrameImageView;
import secure.util.GsonHelper;

public class FeedbackActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;

    private RecyclerView recyclerView;
    private TextView contactUsView;

    private TextView confirmButton;
    private ProgressDialog progressDialog;

    private FeedbackAdapter feedbackAdapter;

    private SubmitTask submitTask;
    private FrameImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        bindViews();
        readIntentState();
        setupListeners();
    }

    private void readIntentState() {
        // no-op
    }

    private void setupListeners() {
        setSupportActionBar(toolbar);
        titleView.setText(getString(R.string.feedback_label));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);
        shareButton.setOnClickListener(this::onShareClick);

        feedbackAdapter = new FeedbackAdapter(this);
        recyclerView.setAdapter(feedbackAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        confirmButton.setOnClickListener(this::onSubmitClick);
        // The confirm button is enabled only while at least one problem is checked, as reported
        // after each checkbox change.
        feedbackAdapter.setItemStateListener(hasAnyChecked -> setConfirmEnabled(hasAnyChecked));

        // Parsed as HTML so markup in the string resource is rendered instead of shown as raw
        // text.
        contactUsView.setText(Html.fromHtml(getString(R.string.feedback_contact_us)));
        contactUsView.setOnClickListener(this::openEmailIntent);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        shareApp();
    }

    /**
     * The selected texts are read once at click time and handed to the task, so later checkbox
     * changes do not alter what is sent.
     */
    private void onSubmitClick(View v) {
        String problems = feedbackAdapter.getSelectedProblems();
        // Closes a dialog left from an earlier submit before the field is pointed at the new one.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_feedback_waiting));
        submitTask = new SubmitTask(problems);
        submitTask.execute();
        // Cancelling the dialog goes to onSubmitCancel, which stops the task so its reply is
        // dropped.
        progressDialog.setOnCancelListener(this::onSubmitCancel);
        progressDialog.setCancelable(true);
    }

    private void onSubmitCancel(DialogInterface dialogInterface) {
        dialogInterface.cancel();
        // Only a task still running is cancelled; a finished one has already delivered its result.
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel(true);
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    private void openEmailIntent(View v) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:support@feedback.example"));
        data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_label));
        // Without a mail app nothing handles the intent, and the screen stays as it is.
        try {
            startActivity(data);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open progress dialog as the activity goes away.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.toolbar_title);
        shareButton = findViewById(R.id.share);
        recyclerView = findViewById(R.id.recycler_view);
        contactUsView = findViewById(R.id.feedback_contact_us);
        confirmButton = findViewById(R.id.confirm);
        frameView = findViewById(R.id.frame_iv);
    }

    /**
     * Runs one submit: the content is fixed at construction, and each instance can be executed
     * only once, as AsyncTask requires.
     */
    class SubmitTask extends AsyncTask<Object, Integer, String> {

        private String content;

        SubmitTask(final String content) {
            this.content = content;
        }

        /**
         * Called from doInBackground, so it runs on a worker thread; the returned string is the
         * raw reply, and onSubmitResult reads null as a failed request.
         */
        protected String sendFeedback(Object... args) {
            return ApiEndpoints.sendFeedback(content);
        }

        protected void deliverResult(String s) {
            // A task cancelled from the dialog must not touch the UI, so its reply is ignored.
            if (isCancelled()) {
                return;
            }

            onSubmitResult(s);
        }

        @Override
        protected String doInBackground(Object[] objects) {
            return sendFeedback(objects);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the result handling may show toasts and close the
            // dialog.
            deliverResult(s);
        }
    }


    private void onSubmitResult(String result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // A null reply means the request itself failed.
        if (result == null) {
            Toast.makeText(this, R.string.msg_feedback_submit_fail, Toast.LENGTH_SHORT).show();
        } else {
            // The reply is parsed as JSON; it counts as success only when the model is non-null
            // and getC() is 0, and any other code or a null model shows the generic error text.
            BaseResponseModel baseResponseModel = GsonHelper.getInstance().fromJson(result, BaseResponseModel.class);
            if (baseResponseModel != null && baseResponseModel.getC() == 0) {
                Toast.makeText(this, getString(R.string.msg_feedback_submit_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.feedback_error_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
