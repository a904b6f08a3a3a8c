/*
 * Lets the signed-in user change their password. A tap on the change button reads the three fields
 * and checks them in order, showing a toast for the first failure only. When all checks pass and a
 * network is available, changePassword shows the loading dialog and sends one Retrofit request
 * with the session's DbCon and UserId. The callback dismisses the dialog and toasts either the
 * server's Message or the HTTP status message. onDestroy dismisses the dialog too, in case the
 * activity goes away while the request is pending.
 */
package com.telvara.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.telvara.R;
import com.telvara.api.ApiClient;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.base.ui.BaseActivity;
import app.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password: the old one, the new one and its confirmation, sent to
 * the server, whose message is shown.
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.edtOldPwd)
    EditText mEdtOldPwd;
    @BindView(R.id.edtNewPwd)
    EditText mEdtNewPwd;
    @BindView(R.id.edtConfirmPwd)
    EditText mEdtConfirmPwd;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created once in onCreate and shared by the request callbacks and onDestroy, each of which
     * checks it for null before dismissing.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate and fills the @BindView fields before the toolbar is
        // used; a required id absent from the layout makes ButterKnife throw here.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        getSupportActionBar().setTitle("Change Password");

        progressDialog = new LoadingDialog(this, "Please wait...");
    }

    @OnClick(R.id.btnChangePwd)
    public void onClick(View view) {
        // Each value is trimmed, so a field holding only spaces counts as empty, and leading or
        // trailing spaces never become part of a sent password.
        String oldPwd = mEdtOldPwd.getText().toString().trim();
        String newPwd = mEdtNewPwd.getText().toString().trim();
        String confirmPwd = mEdtConfirmPwd.getText().toString().trim();

        // The checks run top to bottom and stop at the first failure. For example, an old password
        // with new "abc" and confirmation "abd" passes the three emptiness checks and shows the
        // mismatch toast. The network check comes last, so it is reached only with valid input.
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, "Please enter the old password.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, "Please enter the new password.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, "Please confirm the new password.", Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(this, "The passwords do not match.", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            changePassword(oldPwd, newPwd);
        }
    }

    /**
     * Called only from onClick, after every field check and the network check have passed.
     */
    private void changePassword(String oldPwd, String newPwd) {
        progressDialog.show();

        // The body keys must match what the server reads; both passwords go as entered after
        // trimming, next to the stored connection value and user id.
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("UserId", SessionPrefs.getUserId(this));
        params.addProperty("OldPassword", oldPwd);
        params.addProperty("NewPassword", newPwd);

        // enqueue returns at once; exactly one of the two callbacks below later ends the request.
        ApiClient.getInstance(this)
                .getService()
                .changePassword(AppUtils.getToken(this), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss(ChangePasswordActivity.this);
                        }
                        // A 2xx response with a parsed body shows its Message string; a non-2xx
                        // response or an empty body falls back to the HTTP reason phrase from
                        // response.message().
                        if (response.isSuccessful() && response.body() != null) {
                            Toast.makeText(ChangePasswordActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss(ChangePasswordActivity.this);
                        }
                        // onFailure covers network errors and errors while building the request or
                        // processing the response; the user sees only the generic not-responding
                        // string.
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here as well keeps the dialog from outliving the activity if the activity is
        // destroyed while the request is still pending.
        if (progressDialog != null) {
            progressDialog.dismiss(this);
        }
        super.onDestroy();
    }
}
