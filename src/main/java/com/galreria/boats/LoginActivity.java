/*
 * Shows the login screen and sends users on into the game. On creation it fetches the QR hint list
 * and downloads into app storage any hint file not already there. Login posts the email and
 * password, saves a successful reply's profile fields in the "sharedPref" store and then opens
 * competition details if no competition name is saved for that user ID in "compPref", or the
 * loading screen otherwise. Skipping login clears the saved profile and makes the same competition
 * check. Network replies come on OkHttp's threads, so screen work is posted back with
 * runOnUiThread.
 */
package com.galreria.boats;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galreria.boats.puzzles.Packs;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Request code shared by every activity started for a result here, so onActivityResult cannot
     * tell which one returned.
     */
    private static final int REGISTRATION_ACTIVITY_REQUEST_CODE = 0;
    private static final String TAG = "LoginActivity";
    private LoginAPIInterface service; //create an instance of the interface class
    private EditText emailInput, passwordInput;
    public SharedPreferences sharedPref;
    public SharedPreferences compPref;
    public static final String PREFERENCES = "sharedPref";
    public static final String COMP_PREFERENCES = "compPref";
    /**
     * Base address passed through APIClient.server; it is set when the object is built, which lets
     * getQRHints use it before super.onCreate runs.
     */
    public String url = APIClient.server("https://game.example/api/v1/"); //main api url

    private FileDownload.downloadListener downloadListener;
    /**
     * QRHintInfo and Urls are parallel lists filled together by unpackHints: the filename at index
     * i belongs to the URL at index i, which checkFileDownloads relies on.
     */
    public ArrayList<String> QRHintInfo = new ArrayList<String>();
    public ArrayList<String> Urls = new ArrayList<String>();

    //for checking purposes
    private boolean loginSuccess = false;

    //user-owned and unowned packs
    public Array<Packs> packs = new Array<Packs>();
    public Array<Packs> userPacks = new Array<Packs>();
    public Array<Packs> unownedPacks = new Array<Packs>();

    /**
     * Checks both fields and sets or clears each field's error, so every problem shows at once.
     * The password rule matches the reset screen's: printable ASCII from space to tilde, 8 or more
     * characters.
     */
    public boolean validate() {
        boolean valid = true;

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String asciiPattern = "^[\\x20-\\x7E]{8,}$";

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        if (password.isEmpty() || password.length() < 8) {
            passwordInput.setError("At least 8 characters required");
            valid = false;
        } else if (!password.matches(asciiPattern)) {
            passwordInput.setError("invalid character(s)");
            valid = false;
        } else {
            passwordInput.setError(null);
        }
        return valid;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before anything else; the request is only queued here, and its reply, along with
        // any downloads, is handled later on an OkHttp thread.
        getQRHints();

        // share preferences object to interact with device local storage
        sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        compPref = getSharedPreferences(COMP_PREFERENCES, Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // set text elements
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);

        Button loginBtn = findViewById(R.id.login_btn);
        Button registerBtn = findViewById(R.id.register_btn);
        TextView skipLoginLink = findViewById(R.id.skip_login_link);
        TextView forgotPasswordLink = findViewById(R.id.forgot_password_link);


        service = APIUtils.getLoginAPIService();

        // button listeners
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    sendUser(emailInput.getText().toString(), passwordInput.getText().toString());
                }
            } //end of onClick
        }); //end of setOnClickListener


        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registrationIntent = new Intent(LoginActivity.this, Registration.class);
                startActivityForResult(registrationIntent, REGISTRATION_ACTIVITY_REQUEST_CODE);
                // The login screen closes as soon as registration starts.
                finish();
            }
        });

        skipLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // record setting the preferences to null
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("userID", null);
                editor.putString("first_name", null);
                editor.putString("last_name", null);
                editor.putString("email", null);
                editor.putString("cell_num", null);
                editor.putString("password", null);
                editor.apply();

                //Just proceed to main menu of game
                System.out.println("Proceeding to main menu of game.");
                Intent gameIntent = new Intent();
                // Hands a null login token back to the caller as a successful result.
                gameIntent.putExtra("login_token", (String) null);
                setResult(RESULT_OK, gameIntent);

                String userID = sharedPref.getString("userID", null);
                // With userID null the key becomes "comp_name_null", so a competition saved while
                // logged out is found again on the next skip.
                String compName = compPref.getString("comp_name_" + userID, "none");
                // A missing name (the "none" default) and an empty name both count as unset, and
                // either sends the user to competition details first.
                if (compName.equals("none") || compName.equals("")) {
                    Intent compDetailsIntent = new Intent(LoginActivity.this, CompetitionDetailsActivity.class);
                    startActivityForResult(compDetailsIntent, REGISTRATION_ACTIVITY_REQUEST_CODE);
                    finish();
                } else {
                    finish();
                }
            }
        }); //end of setOnClickListener


        //Forgot Password Activity
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgotPasswordIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                // This screen is not finished here, so closing the reset screen brings the user
                // back to login.
                startActivityForResult(forgotPasswordIntent, REGISTRATION_ACTIVITY_REQUEST_CODE);
            }
        });
    }  //end of OnCreate


    //when the back button is pressed, create an alert dialog to either quit or cancel off the application
    @Override
    public void onBackPressed() {
        //store a string that the user has chosen to quit the app
        sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", "Quit");
        editor.apply();

        // super.onBackPressed is never called, so pressing back alone never leaves the screen;
        // only Yes closes anything.
        AlertDialog closeDialog = new AlertDialog.Builder(this)
                .setTitle("Are you sure you want to leave Boats?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // finishAffinity also closes the activities below this one in the task
                        // that share its affinity.
                        finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        closeDialog.show();
    }



    /**
     * Posts the credentials as a multipart form and returns at once; the callback either stores
     * the profile or shows an error.
     */
    public void sendUser(String email, String password){

        MultipartBody.Builder buildNew = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email)
                .addFormDataPart("password", password);

        RequestBody formBody = buildNew.build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url + "loginAndroid")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e){

                // toasts have to be shown on the UI thread
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "Login failed.\nCheck internet connection.", Toast.LENGTH_SHORT).show();

                    }
                });

                    call.cancel();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){

                    // parsing JSON string
                    String responseString = response.body().string();
                    JsonReader reader = new JsonReader();
                    JsonValue value = reader.parse(responseString);
                    JsonValue temp = value.get("success");

                    // record setting the new authentications values
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("userID", temp.getString("id"));
                    editor.putString("first_name", temp.getString("first_name"));
                    editor.putString("last_name", temp.getString("last_name"));
                    editor.putString("email", temp.getString("email"));
                    editor.putString("cell_num", temp.getString("cell_num"));
                    editor.putString("password", password);
                    // apply() updates the in-memory preferences at once, so the userID read on the
                    // UI thread below already sees the new ID.
                    editor.apply();

                    loginSuccess = true;

                    // the login was successful: go on once the response is in, on the UI thread
                    LoginActivity.this.runOnUiThread(() -> {
                        String userID = sharedPref.getString("userID", null);
                        String compName = compPref.getString("comp_name_" + userID, "none");
                        if (compName.equals("none") || compName.equals("")) {
                            Intent compDetailsIntent = new Intent(LoginActivity.this, CompetitionDetailsActivity.class);
                            startActivityForResult(compDetailsIntent, REGISTRATION_ACTIVITY_REQUEST_CODE);
                            finish();
                        } else {
                            // A saved competition name lets the user go straight to the loading
                            // screen.
                            ScreenManager.getInstance().showScreen(Screens.LOADING);
                            finish();
                        }
                    });
                }else { // authentication unsuccessful, return to current screen and notify user
                    Log.e(TAG, "Login failed. Invalid value(s) supplied.");
                    // The body is not read here, so the response is closed to release the
                    // connection.
                    response.close();

                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "Login failed.\nIncorrect email address or password.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
        });
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with this request code are logged, using their
        // registration_token extra.
        if (requestCode == REGISTRATION_ACTIVITY_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Log.i(TAG, data.getStringExtra("registration_token"));
            }
        }
    }

    /**
     * Makes sure each hint file is in the TTQ_Resources folder under app storage, starting a
     * FileDownload with the URL at the same index for each missing file. When the folder does not
     * exist it is created first and the same check runs, so in a newly made folder each listed
     * file is downloaded.
     */
    private void checkFileDownloads(ArrayList filenames){
        File storage;
        storage = new File(getFilesDir(), "/TTQ_Resources");
        if (storage.exists()) {
            System.out.println("Checking Contents: " + storage.list());
            for (int i = 0; i < filenames.size(); i++) {
                System.out.println("Looking for filename: " + filenames.get(i));
                // The folder is listed again for each name, and matching is by exact filename.
                if (Arrays.asList(storage.list()).contains(filenames.get(i))) {
                    System.out.println("Found the file!!!!! " + storage.getAbsolutePath());
                } else {
                    System.out.println("Nope!!!");
                    FileDownload download = new FileDownload();
                    download.DownloadTask(LoginActivity.this, Urls.get(i));
                    download.startDownlaod();
                }
            }
        }
        else {
                System.out.println("Storage does not exist.");
                storage.mkdir();
                for (int i = 0; i < filenames.size(); i++) {
                    System.out.println("Looking for filename: " + filenames.get(i));
                    if (Arrays.asList(storage.list()).contains(filenames.get(i))) {
                        System.out.println("Found the file!!!!! " + storage.getAbsolutePath());
                    } else {
                        System.out.println("Nope!!!");
                        FileDownload download = new FileDownload();
                        download.DownloadTask(LoginActivity.this, Urls.get(i));
                        download.startDownlaod();
                    }
                }
            }


    }

    /**
     * Each hint entry is read for url and filename, and both are appended in step so the two lists
     * stay index-aligned before the files are checked.
     */
    private void unpackHints(JsonValue jsonValue) {
        for (JsonValue jsonVal : jsonValue.iterator()) {
            Urls.add(jsonVal.getString("url"));
            QRHintInfo.add(jsonVal.getString("filename"));
        }
        System.out.println("QRHintInfo: " + QRHintInfo);
        System.out.println("Urls: " + Urls);
        checkFileDownloads(QRHintInfo);
    }


    /**
     * GETs the full hint list. A non-2xx reply or a network error only prints a message and leaves
     * both lists empty.
     */
    private void getQRHints(){
        System.out.println("Running the getHints function now.");

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url + "getAllHints")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("Error downloading QR hints.");
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println(response);
                if (!response.isSuccessful()) {
                    System.out.println("Error downloading QR hints.");
                    response.close();
                    return;
                }

                String responseString = response.body().string();
                System.out.println(responseString);
                JsonReader reader = new JsonReader();
                JsonValue value = reader.parse(responseString);

                JsonValue temp = value.get("hints");
                System.out.println("Successfully retrieved QR hints.");
                System.out.println(temp);
                // A reply without a hints entry is ignored.
                if (temp != null) unpackHints(temp);
            }
        });
    }
}
