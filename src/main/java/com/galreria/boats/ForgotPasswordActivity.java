/*
 * Runs a two-step password reset screen. The send-pin button checks the email and posts it to the
 * create endpoint, and the reply may carry a token, which is kept in resetPin. The reset button
 * then checks the new password pair and the typed 10-character pin against resetPin (when one
 * arrived). It posts the email, password and typed pin to the update endpoint and closes the
 * screen once the server accepts. Both requests run on OkHttp's background threads, so every toast
 * and keyboard change is sent back through runOnUiThread, and resetPin is the only state the two
 * steps share.
 */
package com.galreria.boats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String TAG = "ForgotPasswordActivity";
    private EditText emailInput, resetPinInput, passwordInput, confirmPasswordInput;
    public SharedPreferences sharedPref;
    public static final String PREFERENCES = "sharedPref";

    /**
     * Base API address passed through APIClient.server; each request appends its endpoint path,
     * e.g. url + "passwordAndroid/create".
     */
    public String url = APIClient.server("https://game.example/api/v1/");

    /**
     * Pin taken from the create reply; it is written on the network callback thread and read by
     * the reset button. It stays null until a reply with a token arrives, and null turns off the
     * equality check in validateResetPin.
     */
    private String resetPin;

    /**
     * Checks both password fields and sets or clears the error shown on each; the second is
     * checked even after the first fails, so the user sees every problem at once.
     */
    private boolean validatePassword() {
        boolean valid = true;

        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Printable ASCII from space to tilde, at least 8 characters: "pass word1" passes, while a
        // 9-character string holding "é" fails on the second branch below.
        String validCharPattern = "^[\\x20-\\x7E]{8,}$";

        if (password.isEmpty() || password.length() < 8) {
            passwordInput.setError("At least 8 characters required");
            valid = false;
        } else if (!password.matches(validCharPattern)) {
            passwordInput.setError("invalid character(s)");
            valid = false;
        } else {
            passwordInput.setError(null);
        }

        // Compared to the raw password even when that one failed its own checks, so a matching but
        // too short pair flags only the first field.
        if (confirmPassword.isEmpty() || !(confirmPassword.equals(password))) {
            confirmPasswordInput.setError("passwords do not match");
            valid = false;
        } else {
            confirmPasswordInput.setError(null);
        }

        return valid;
    }

    /**
     * Takes the pin expected from the server, or null. The input must be exactly 10 characters;
     * with expectedPin null any 10 characters pass, e.g. "ABCDEFGHIJ" is valid against null but
     * gets "Reset pin is incorrect" against "ABCDEFGHIK".
     */
    private boolean validateResetPin(String expectedPin) {
        boolean valid = true;

        String resetPin = resetPinInput.getText().toString();

        if (resetPin.length() != 10) {
            resetPinInput.setError("Pin must be 10 characters long");
            valid = false;
        } else if (expectedPin != null && !resetPin.equals(expectedPin)) {
            resetPinInput.setError("Reset pin is incorrect");
            valid = false;
        } else {
            resetPinInput.setError(null);
        }
        return valid;
    }

    /**
     * Accepts only text that the platform's EMAIL_ADDRESS pattern fully matches; an empty field
     * fails too and gets the same error.
     */
    private boolean validateEmail() {
        boolean valid = true;

        String email = emailInput.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }
        return valid;
    }

    /**
     * Asks the server to send a reset pin to the email; it returns at once, and the outcome is
     * handled in the enqueued callback.
     */
    public void sendEmail (String email) {
        MultipartBody.Builder buildNew = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email);

        RequestBody formBody = buildNew.build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url + "passwordAndroid/create")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                // toasts have to be shown on the UI thread
                ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ForgotPasswordActivity.this, "Password Reset failed.\nCheck internet connection.", Toast.LENGTH_SHORT).show();

                    }
                });

                call.cancel();

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {

                    // parsing JSON string
                    String responseString = response.body().string();

                    JsonReader reader = new JsonReader();
                    JsonValue value = reader.parse(responseString);

                    // read the message from the success object; the pin is mailed and the server checks it
                    JsonValue temp = value.get("success");

                    // libGDX's JsonValue.toString() puts a named leaf's name and ": " before its
                    // value, so message and token come out with that prefix.
                    String message = temp.get("message").toString();
                    // Without a token field resetPin goes back to null, so a later reply without
                    // one also clears a pin kept from an earlier reply.
                    resetPin = temp.has("token") ? temp.get("token").toString() : null;

                    // Cuts the 7-character "token: " or "TOKEN: " prefix, e.g. "token: ABCDEFGHIJ"
                    // becomes "ABCDEFGHIJ"; a value without either prefix is kept whole.
                    if (resetPin != null && (resetPin.startsWith("TOKEN: ") || resetPin.startsWith("token: "))) {
                        resetPin = resetPin.substring(7);
                    }
                    Log.d("Sent password reset pin", message);

                    ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            Toast.makeText(ForgotPasswordActivity.this, "Password reset pin sent!", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else { // If sending the pin fails, notify user
                    Log.e("Failed", String.valueOf(response));
                    // The body is not read on this branch, so the response is closed here to
                    // release the connection; on the success branch string() reads the body and
                    // closes it.
                    response.close();

                    ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPasswordActivity.this, "Failed to send password reset pin.\nIncorrect email address.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } // end of response method
        });
    }

    /**
     * Posts the new password with the pin the user typed, not resetPin, so the server has the
     * final say on the pin. It returns at once, and the result arrives in the callback.
     */
    public void updatePassword (String email, String password, String pin) {

        MultipartBody.Builder buildNew = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email)
                .addFormDataPart("password", password)
                .addFormDataPart("token", pin);

        RequestBody formBody = buildNew.build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url + "passwordAndroid/updatePasswordAndroid")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                // toasts have to be shown on the UI thread
                ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ForgotPasswordActivity.this, "Password Reset failed.\nCheck internet connection.", Toast.LENGTH_SHORT).show();

                    }
                });

                call.cancel();

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {

                    // parsing JSON string
                    String responseString = response.body().string();

                    JsonReader reader = new JsonReader();
                    JsonValue value = reader.parse(responseString);

                    // read the success object returned by the API
                    JsonValue temp = value.get("success");

                    Log.d("Password reset", String.valueOf(temp));

                    ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            Toast.makeText(ForgotPasswordActivity.this, "Password successfully reset!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Closes the reset screen after a successful change, which returns the user to
                    // the login screen that opened it.
                    finish();
                } else { // If password reset unsuccessful, notify user
                    Log.e("Failed", String.valueOf(response));
                    response.close();

                    ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPasswordActivity.this, "Failed to reset password.\nIncorrect email address or password reset pin.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } // end of response method
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus; when no view is focused there is
     * nothing to hide and it does nothing.
     */
    private void hideKeyboard() {
        View view = ForgotPasswordActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // share preferences object to interact with device local storage
        sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // set text elements
        emailInput = findViewById(R.id.email_input);
        resetPinInput = findViewById(R.id.reset_pin_input);
        passwordInput = findViewById(R.id.password_input2);
        confirmPasswordInput = findViewById(R.id.password_input3);

        Button sendPinBtn = findViewById(R.id.send_pin_btn);
        Button resetPasswordBtn = findViewById(R.id.reset_password_btn);

        ImageButton backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        sendPinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateEmail()) {
                    sendEmail(emailInput.getText().toString());
                }
            }
        });

        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pin is checked only after the passwords pass, so pin errors appear only once
                // both password fields are valid; a request is sent only when both checks pass.
                if (validatePassword()) {
                    if (validateResetPin(resetPin)) {
                        updatePassword(emailInput.getText().toString(), passwordInput.getText().toString(), resetPinInput.getText().toString());
                    }
                }
            }
        });
    }
}
