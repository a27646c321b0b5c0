/*
 * Asks for a puzzle pack's password and, once the server accepts it, opens that pack's map. The
 * pack ID comes from the "currentPuzzle" preferences when the screen opens, and the submit button
 * posts the typed password with that ID through the Retrofit service. On success the start time,
 * the password and a true passwordStatus go into libGDX preferences before the MAP screen is shown
 * and this screen closes. Retrofit delivers its callbacks on Android's main thread, so the toasts
 * here are shown directly.
 */
package com.galreria.boats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackPassword extends AppCompatActivity {
    private static String PREFERENCES = "sharedPref"; //for pack password
    private static final String PUZZLE_PREFERENCES = "currentPuzzle"; //run time preferences

    private EditText packPasswordEntry;
    public ImageButton backBtn;
    public ImageButton passwordBtn;

    private SharedPreferences puzzlePref;
    private Preferences sharedPref;
    private PackPasswordInterface service;
    private long start_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pack_password_screen);

        // Resets passwordCheck to false each time the screen opens; libGDX preferences keep
        // changes in memory until flush() writes them out.
        sharedPref = Gdx.app.getPreferences(PREFERENCES);
        sharedPref.putBoolean("passwordCheck", false);
        sharedPref.flush();

        // set text elements
        packPasswordEntry = findViewById(R.id.passwordInfo);
        passwordBtn = findViewById(R.id.submitBtn);
        backBtn = findViewById(R.id.backBtn);


        puzzlePref = getSharedPreferences(PUZZLE_PREFERENCES, Context.MODE_PRIVATE);
        // Read once, when the screen opens; it is 0 when no pack ID is stored.
        final int packID = puzzlePref.getInt("packID", 0);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        passwordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Current pack ID " + packID);
                checkPackPassword(packID);
            }
        });

    };

    private void checkPackPassword(int packID){
        String enteredPassword = packPasswordEntry.getText().toString();
        System.out.println("Pack Id: " + packID);
        service = APIUtils.getPackPasswordCheckService();
        Call call = service.checkPackPassword(enteredPassword, packID);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                System.out.println(response);
                // isSuccessful means a 2xx status. The body is not inspected, so any other status
                // counts as a wrong or deactivated password.
                if (response.isSuccessful()) {
                    System.out.println("Checked password succeeded.");


                    //store the pack password as the current pack password
                    sharedPref = Gdx.app.getPreferences(PREFERENCES);

                    // record when the pack was started
                    start_time = System.currentTimeMillis();
                    // Milliseconds since the epoch, stored as the moment the pack was started.
                    sharedPref.putLong("startTime", start_time);
                    System.out.println("Starting Time in Pack: " + start_time);

                    sharedPref.putString("password", enteredPassword);

                    //set the pack password status to true
                    sharedPref.putBoolean("passwordStatus", true);
                    // A single flush writes startTime, password and passwordStatus together,
                    // before the map is shown.
                    sharedPref.flush();

                    Toast.makeText(PackPassword.this, "Password correct!", Toast.LENGTH_SHORT).show();

                    //when the password is accepted, move to the map screen
                    ScreenManager.getInstance().showScreen(Screens.MAP, packID);
                    finish();

                }else{
                    System.out.println("Password check unsuccessful.");
                    Toast.makeText(PackPassword.this, "Incorrect or deactivated pack password!", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                // Reached when no response arrived at all, e.g. with no network.
                System.out.println("API call to check password unsuccessful.");
                Toast.makeText(PackPassword.this, "Something went wrong. Please check internet connection.", Toast.LENGTH_SHORT).show();
            }

        });

    }
}
