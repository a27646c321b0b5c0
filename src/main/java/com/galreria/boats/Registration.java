/*
 * Collects a new user's details, checks them on the device, and posts them to the registration
 * endpoint. validate sets or clears an error on each field and must pass before any network call
 * is made; sendUser then queues an asynchronous request through the service from APIUtils. On
 * success a token is cut out of the response text and returned to the calling activity with
 * RESULT_OK, and this screen finishes. On failure a toast is shown and the form stays open. Both
 * the back button and the system back action close this screen and start LoginActivity.
 */
package com.galreria.boats;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Registration extends AppCompatActivity {
    public static final String PREFERENCES = "sharedPref" ;
    public SharedPreferences sharedPref;

    private static final String TAG = "RegistrationActivity";
    private EditText fNameInput,sNameInput,emailInput,cellNumInput,passwordInput,passwordInput_2;
    private Button registerBtn;

    private RegistrationAPIInterface service;

    /**
     * Every check runs even after an earlier one fails, so all invalid fields show their errors
     * together. Setting a null error removes one left from an earlier attempt. Returns true only
     * when all six checks pass.
     */
    public boolean validate(){
        boolean valid=true;
        String fName = fNameInput.getText().toString();
        String sName = sNameInput.getText().toString();
        String email = emailInput.getText().toString();
        String cellNum = cellNumInput.getText().toString();
        String password = passwordInput.getText().toString();
        String password_2 = passwordInput_2.getText().toString();
        
        if(fName.isEmpty()) {
            fNameInput.setError("first name is required");
            valid = false;
        }
        else {
            fNameInput.setError(null);
        }

        if(sName.isEmpty()) {
            sNameInput.setError("surname is required");
            valid = false;
        } else {
            sNameInput.setError(null);
        }

        // Requires exactly ten digits beginning with 0. "0821234567" passes, while "821234567"
        // (nine digits) and "08212345678" (eleven digits) fail.
        if(cellNum.isEmpty() || !cellNum.matches("^0\\d{9}$")) {
            cellNumInput.setError("enter a valid cellphone number");
            valid = false;
        } else {
            cellNumInput.setError(null);
        }

        if(email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        if(password.isEmpty() || password.length()<8) {
            passwordInput.setError("At least 8 characters required");
            valid = false;
        } else if(!password.matches("^[\\x20-\\x7E]{8,}$")) {
            passwordInput.setError("invalid character(s)");
            valid = false;
        } else {
            passwordInput.setError(null);
        }

        // Compared with the raw first password, so a mismatch is reported even when the first
        // password failed its own checks.
        if(password_2.isEmpty() || !password_2.equals(password)) {
            passwordInput_2.setError("passwords do not match");
            valid = false;
        } else {
            passwordInput_2.setError(null);
        }

        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        fNameInput = findViewById(R.id.fname_input);
        sNameInput = findViewById(R.id.sname_input);
        emailInput = findViewById(R.id.email_input);
        cellNumInput = findViewById(R.id.cell_num_input);
        passwordInput = findViewById(R.id.password_input);
        passwordInput_2 = findViewById(R.id.password_input_2);

        registerBtn = findViewById(R.id.register_btn);
        // The service is fetched once here and used by each later sendUser call.
        service = APIUtils.getRegistrationAPIService();

        ImageButton backButton = findViewById(R.id.backButton2);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes before LoginActivity starts, so it does not stay behind the
                // login screen; onBackPressed does the same.
                finish();

                Intent intent = new Intent(Registration.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is read again after validation passes. The confirmation is sent
                // as well, so the server receives both password fields.
                if(validate()) {
                    String fName = fNameInput.getText().toString();
                    String sName = sNameInput.getText().toString();
                    String email = emailInput.getText().toString();
                    String cellNum = cellNumInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String password_2 = passwordInput_2.getText().toString();
                    sendUser(fName,sName,email,cellNum,password,password_2);

                }
            }
        });
    }

    public void sendUser(String fName, String sName, String email, String cellNum, String password, String confirmPassword){
        // enqueue sends the request asynchronously, so sendUser returns at once and the outcome
        // arrives in the callback below.
        Call<Object> call = service.registerUser(fName,sName,email,cellNum,password,confirmPassword);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful is true for any 2xx status. Every other status takes the else
                // branch, which always shows the already-registered message.
                if(response.isSuccessful()){
                    Log.i(TAG, "post submitted to API." + response.body());
                    String token=response.body().toString();
                    // The token is cut out of the body's string form rather than read as a field.
                    // "{success={token=abc}}" loses its prefix and closing braces, leaving "abc";
                    // text in any other shape only has those exact substrings removed.
                    if (token!=null){
                        //Parse raw response to get token
                        token=token.replace("{success={token=","");
                        token=token.replace("}}","");
                    }


                    Toast toast=Toast.makeText(Registration.this,"Registration succeeded.",Toast.LENGTH_SHORT);
                    toast.show();

                    // The token goes back to the activity that started this one for a result,
                    // under the extra key "registration_token".
                    Intent intent = new Intent();
                    intent.putExtra("registration_token", token);
                    setResult(RESULT_OK, intent);
                    finish();
                    System.out.println("InternetSuccessful");
                }
                else {
                    Log.e(TAG, "Registration failed. Invalid value(s) supplied.");
                    Toast toast=Toast.makeText(Registration.this,"Registration failed.\n"+
                            "This email address is already registered.",Toast.LENGTH_SHORT);
                    toast.show();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                 // Called for transport errors such as a lost connection, not for HTTP error
                 // statuses. String.valueOf lets a null message still be logged.
                 Log.e(TAG, String.valueOf(t.getMessage()));
                 runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast=Toast.makeText(Registration.this,"Registration failed.\n"+
                                "Check internet connection.",Toast.LENGTH_SHORT);
                        toast.show();
                        System.out.println("InternetFailed");
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
