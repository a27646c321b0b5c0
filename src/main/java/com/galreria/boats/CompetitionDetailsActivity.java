/*
 * Collects a player's competition contact details (name, school or NGO, city, phone, country),
 * stores them in the competition preferences under keys that end in the stored user ID, and in one
 * mode submits them. onCreate reads a detailsCheck flag. When it is set, the screen becomes a
 * confirm-and-send form: its button saves the fields, calls competition() and then switches the
 * game to the WIN or PACK screen depending on game_type. Otherwise the button only saves the
 * fields and returns RESULT_OK to the caller. competition() reads the saved details back along
 * with the score and, if a connection check passes, passes them to sendScore (a Retrofit call) and
 * sendEmail (a libGDX HTTP POST); neither reports back to the screen.
 */
package com.galreria.boats;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galreria.boats.common.CompetitionEmail;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompetitionDetailsActivity extends AppCompatActivity {
    public SharedPreferences sharedPref;
    public SharedPreferences compPref;
    /**
     * Name of the preferences file that holds userID, playerPoints, password, maps_completed,
     * startTime and endTime, all of which are read below.
     */
    public static final String PREFERENCES = "sharedPref";
    /**
     * Name of the preferences file that holds game_type, detailsCheck and the per-user comp_*
     * detail strings.
     */
    public static final String COMP_PREFERENCES = "compPref";
    /**
     * libGDX preferences name, read only for packName and packType, which appear only in the pack
     * email body.
     */
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    /**
     * Read once in onCreate and compared with equalsIgnoreCase in the send path, so it must be
     * stored before the send button is pressed; a null value throws there.
     */
    private String gameType;
    private Preferences puzzlePref;
    private String packName, packType;
    private EditText compNameInput, compSchoolInput, compCityInput, compNumInput, compCountryInput;
    public String url = "https://api.example/api/v1/";
    /**
     * Created along with the activity; sendScore enqueues its calls on this service.
     */
    private SendCompetitionDetails compService = APIUtils.getSendCompetitionDetailsService();

    /**
     * Checks each of the five fields for emptiness, setting or clearing that field's error, and
     * returns false if any is empty. Every field is checked rather than stopping at the first
     * failure, so all missing fields are flagged at once. Only the phone is trimmed, so a phone
     * made of spaces fails while a name made of spaces passes. For example, with only the name
     * blank, the name shows "Name is required", the other four errors are cleared, and the method
     * returns false.
     */
    public boolean validate() {
        boolean valid = true;

        String name = compNameInput.getText().toString();
        String school = compSchoolInput.getText().toString();
        String city = compCityInput.getText().toString();
        String phone = compNumInput.getText().toString().trim();
        String country = compCountryInput.getText().toString();



        if (name.isEmpty()) {
            compNameInput.setError("Name is required");
            valid = false;
        } else {
            // Clearing the error removes a message left over from an earlier failed attempt.
            compNameInput.setError(null);
        }
        if(school.isEmpty()){
            compSchoolInput.setError("School/NGO is required");
            valid = false;
        }else{
            compSchoolInput.setError(null);
        }
        if(city.isEmpty()){
            compCityInput.setError("City is required");
            valid = false;
        }else{
            compCityInput.setError(null);
        }
        if(phone.isEmpty()){
            compNumInput.setError("Mobile number is required.");
            valid = false;
        }else{
            compNumInput.setError(null);
        }
        if(country.isEmpty()){
            compCountryInput.setError("Country is required");
            valid = false;
        }else{
            compCountryInput.setError(null);
        }

        return valid;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_details);

        AssetManager assets = new AssetManager();
        assets.clear();

        sharedPref = this.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        compPref = this.getSharedPreferences(COMP_PREFERENCES, MODE_PRIVATE);
        // Gdx.app must already be initialised by the running libGDX application, or this line
        // throws.
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        gameType = compPref.getString("game_type", null);
        packName = puzzlePref.getString("packName");
        packType = puzzlePref.getString("packType");

        // Defaults to false, so the save-only branch runs when the flag was never stored.
        Boolean detailsCheck = compPref.getBoolean("detailsCheck", false);

        // Confirm-and-send mode: the heading and button text change, and the button submits the
        // details as well as saving them.
        if(detailsCheck){
            TextView compText = findViewById(R.id.competition_details_text);
            compText.setText("Please check your details below to submit: ");

            Button sendToServerbtn = findViewById(R.id.comp_save_btn);
            sendToServerbtn.setText("Send Now");

            // Keys are built by appending this ID. For example, ID "42" gives "comp_name_42". A
            // null ID appends the text "null", so all users without an ID share one set of keys.
            String userID = sharedPref.getString("userID", null);
            compNameInput = findViewById(R.id.comp_name_input);
            compSchoolInput = findViewById(R.id.comp_school_input);
            compCityInput = findViewById(R.id.comp_city_input);
            compNumInput = findViewById(R.id.comp_phone_input);
            compCountryInput = findViewById(R.id.comp_country_input);

            // Prefills the form with the last saved values so the player only needs to check them
            // before sending.
            String name = compPref.getString("comp_name_"+userID, null);
            if(name != null){
                compNameInput.setText(name);
            }
            String school = compPref.getString("comp_school_"+userID, null);
            if(name != null){
                compSchoolInput.setText(school);
            }
            String city = compPref.getString("comp_city_"+userID, null);
            if(name != null){
                compCityInput.setText(city);
            }
            String phone = compPref.getString("comp_num_"+userID, null);
            if(phone != null){
                compNumInput.setText(phone);
            }
            String country = compPref.getString("comp_country_"+userID, null);
            if(name != null){
                compCountryInput.setText(country);
            }

            sendToServerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is saved or sent while any field is empty.
                    if (validate()) {
                        // Saves the details before competition() runs, because competition() reads
                        // them back from compPref rather than from the fields. apply() updates the
                        // in-memory preferences at once, so those reads see the new values even
                        // before the disk write finishes.
                        SharedPreferences.Editor compPrefEditor = compPref.edit();
                        compPrefEditor.putString("comp_name_" + userID, String.valueOf(compNameInput.getText()));
                        compPrefEditor.putString("comp_school_" + userID, String.valueOf(compSchoolInput.getText()));
                        compPrefEditor.putString("comp_city_" + userID, String.valueOf(compCityInput.getText()));
                        compPrefEditor.putString("comp_num_" + userID, String.valueOf(compNumInput.getText()));
                        compPrefEditor.putString("comp_country_" + userID, String.valueOf(compCountryInput.getText()));
                        compPrefEditor.apply();

                        // Only starts asynchronous requests; the screen switch and finish() below
                        // run without waiting for them.
                        competition();
                        // Any game_type other than singlePlayer, including compPack, leads to the
                        // PACK screen.
                        if (gameType.equalsIgnoreCase("singlePlayer")) {
                            ScreenManager.getInstance().showScreen(Screens.WIN);
                            finish();
                        }
                        else {
                            ScreenManager.getInstance().showScreen(Screens.PACK);
                            finish();
                        }
                    }
                }
            });

        }else {
            // Save-only mode: the form is prefilled in the same way, but the button stores the
            // details and returns to the caller without sending anything.
            String userID = sharedPref.getString("userID", null);
            compNameInput = findViewById(R.id.comp_name_input);
            compSchoolInput = findViewById(R.id.comp_school_input);
            compCityInput = findViewById(R.id.comp_city_input);
            compNumInput = findViewById(R.id.comp_phone_input);
            compCountryInput = findViewById(R.id.comp_country_input);

            String name = compPref.getString("comp_name_" + userID, null);
            if (name != null) {
                compNameInput.setText(name);
            }
            String school = compPref.getString("comp_school_" + userID, null);
            if (name != null) {
                compSchoolInput.setText(school);
            }
            String city = compPref.getString("comp_city_" + userID, null);
            if (name != null) {
                compCityInput.setText(city);
            }
            String phone = compPref.getString("comp_num_" + userID, null);
            if (phone != null) {
                compNumInput.setText(phone);
            }
            String country = compPref.getString("comp_country_" + userID, null);
            if (name != null) {
                compCountryInput.setText(country);
            }

            Button compDetailsSaveBtn = findViewById(R.id.comp_save_btn);
            compDetailsSaveBtn.setOnClickListener(view -> {
                if (validate()) {
                    SharedPreferences.Editor compPrefEditor = compPref.edit();
                    compPrefEditor.putString("comp_name_" + userID, String.valueOf(compNameInput.getText()));
                    compPrefEditor.putString("comp_school_" + userID, String.valueOf(compSchoolInput.getText()));
                    compPrefEditor.putString("comp_city_" + userID, String.valueOf(compCityInput.getText()));
                    compPrefEditor.putString("comp_num_" + userID, String.valueOf(compNumInput.getText()));
                    compPrefEditor.putString("comp_country_" + userID, String.valueOf(compCountryInput.getText()));
                    compPrefEditor.apply();

                    // The caller receives RESULT_OK only after valid input, with a login_token
                    // extra that is set to null.
                    Intent data = new Intent();
                    data.putExtra("login_token", (String)null);

                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        sharedPref = this.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        // Back always leads to LoginActivity rather than to the previous screen, and no result is
        // set, so a caller waiting for a result gets the default RESULT_CANCELED.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Reads the saved details and score and sends them by both channels. With no connection,
     * nothing is sent and competitionGame is left unchanged. With a game_type other than the two
     * handled here, competitionGame is still set to true but nothing is sent.
     */
    private void competition(){
        if(BoatsGame.checkConnection()) {
            BoatsGame.competitionGame = true;
            sharedPref = this.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
            compPref = this.getSharedPreferences(COMP_PREFERENCES, MODE_PRIVATE);
            String userID = sharedPref.getString("userID", null);

            String compName = compPref.getString("comp_name_" + userID, null);
            String compSchool = compPref.getString("comp_school_" + userID, null);
            String compCity = compPref.getString("comp_city_" + userID, null);
            String compNum = compPref.getString("comp_num_" + userID, null);
            String compCountry = compPref.getString("comp_country_" + userID, null);
            // The score defaults to 0 if playerPoints was never stored.
            int compScore = sharedPref.getInt("playerPoints", 0);

            // Single-player entries send placeholder values for the pack fields: "None" for time
            // and password, and 1 for maps.
            if(gameType.equalsIgnoreCase("singlePlayer")){
                System.out.println("Comp Info: "+ compName +", " + compSchool + ", "+ compCity +", "+ compNum +", "+ compCountry +", "+compScore +", "+"None" +", "+ 1+", "+"None");
                sendScore(compName, compNum, compCity, compCountry, compSchool, compScore, "None", 1, "None");
                sendEmail(compName, compNum, compCity, compCountry, compSchool, compScore);
            }else if(gameType.equalsIgnoreCase("compPack")) {
                String compPass = sharedPref.getString("password", null);
                int compMaps = sharedPref.getInt("maps_completed", 0);
                // Elapsed time, in the units of the stored timestamps, is sent as a string. For
                // example, a start of 1000 and an end of 61000 give "60000".
                long compTotalTime = timeInPack(sharedPref.getLong("endTime", 0));
                String compTime = String.valueOf(compTotalTime);

                // The log masks the password, while the value passed to sendScore is the real one.
                System.out.println("Comp Info: "+ compName +", " + compSchool + ", "+ compCity +", "+ compNum +", "+ compCountry +", "+compScore +", "+compTotalTime +", "+ compMaps+", "+"****");
                sendScore(compName, compNum, compCity, compCountry, compSchool, compScore, compTime, compMaps, compPass);
                sendEmail(compName, compNum, compCity, compCountry, compSchool, compScore);
            }

        }
    }

    /**
     * Builds a plain-text body for the current mode, wraps it in a CompetitionEmail with a subject
     * and recipient, serialises it to JSON and POSTs it. The response is only logged. Any
     * exception is caught and printed, so a failure here never reaches competition() or the click
     * handler.
     */
    private void sendEmail(String compName, String compNum, String compCity, String compCountry, String compSchool, int compScore){

        try {
            sharedPref = this.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
            compPref = this.getSharedPreferences(COMP_PREFERENCES, MODE_PRIVATE);

            String pack_pass = sharedPref.getString("password", null);
            int maps_complete = sharedPref.getInt("maps_completed", 0);

            // The date is the current time at sending, not the time the game was finished.
            Date compDate = new Date(TimeUtils.millis());
            long compTimeInPack = timeInPack(sharedPref.getLong("endTime", 0));
            // compTimeInPack/1000 is long division done before the value is widened to double, so
            // fractional seconds are dropped. For example, 61500 ms becomes 61, printed as 61.0.
            double time = compTimeInPack/1000;

            System.out.println("This is the Email Info for a comp: \n" +
                    "Name: " + compName + "\n" +
                    "Telephone: " + compNum + "\n" +
                    "School/NGO: " + compSchool + "\n" +
                    "City: " + compCity + "\n" +
                    "Country: " + compCountry + "\n" +
                    "Time in Pack: " + time + " seconds" + "\n" +
                    "Pack Password: " + "****" + "\n" +
                    "Maps Completed: " + maps_complete + "\n" +
                    "Pack Completed: " + packName + "\n" +
                    "Pack Type: " + packType + "\n" +
                    "Date: " + compDate);

            CompetitionEmail email;
            String body;
            // Any game_type other than singlePlayer gets the pack email, whose body includes the
            // pack name, pack type and unmasked password.
            if(gameType.equalsIgnoreCase("singlePlayer")){
                System.out.println("This is the Email info for single player:" +"Name: " + compName + "\n" +
                        "Telephone: " + compNum + "\n" +
                        "School/NGO: " + compSchool + "\n" +
                        "City: " + compCity + "\n" +
                        "Country: " + compCountry + " \n" +
                        "Player Points: " + compScore + "\n" +
                        "Date: " + compDate);

                body = "Final Single Player Competition Info (V1.3.8): " + "\n" +
                        "Name: " + compName + "\n" +
                            "Telephone: " + compNum + "\n" +
                            "School/NGO: " + compSchool + "\n" +
                            "City: " + compCity + "\n" +
                            "Country: " + compCountry + " \n" +
                            "Player Points: " + compScore + "\n" +
                            "Date: " + compDate;

                email = new CompetitionEmail("Boats Competition Game", body, "entries@mail.example");
            }else{
                System.out.println("This is the Email Info for a comp: \n" +
                        "Name: " + compName + "\n" +
                        "Telephone: " + compNum + "\n" +
                        "School/NGO: " + compSchool + "\n" +
                        "City: " + compCity + "\n" +
                        "Country: " + compCountry + "\n" +
                        "Time in Pack: " + time + " seconds" + "\n" +
                        "Pack Password: " + "****" + "\n" +
                        "Maps Completed: " + maps_complete + "\n" +
                        "Pack Completed: " + packName + "\n" +
                        "Pack Type: " + packType + "\n" +
                        "Date: " + compDate);

                body = "Final Pack Competition Info (V1.3.8): \n" +
                                "Name: " + compName + "\n" +
                                "Telephone: " + compNum + "\n" +
                                "School/NGO: " + compSchool + "\n" +
                                "City: " + compCity + "\n" +
                                "Country: " + compCountry + "\n" +
                                "Time in Pack: " + time + " seconds" + "\n" +
                                "Pack Password: " + pack_pass + "\n" +
                                "Maps Completed: " + maps_complete + "\n" +
                                "Pack Completed: " + packName + "\n" +
                                "Pack Type: " + packType + "\n" +
                                "Date: " + compDate;

                email = new CompetitionEmail("Boats Competition: Puzzle Levels Complete", body, "entries@mail.example");
            }

            Json json = new Json();
            // The json output type makes libGDX write standard JSON with quoted names instead of
            // its default minimal format, which the Content-Type header below declares.
            json.setOutputType(JsonWriter.OutputType.json);
            Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
            httpRequest.setUrl(APIClient.server("https://mailer.example/Prod/send"));
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");
            httpRequest.setContent(json.toJson(email));

            // The request is asynchronous; the listener runs later, and every outcome is only
            // printed.
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    System.out.println(httpResponse.getResultAsString());
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("failed");
                }

                @Override
                public void cancelled() {
                    System.out.println("Cancelled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the nine values, in this order, to the Retrofit service and enqueues the call
     * asynchronously. An HTTP error status still arrives in onResponse with isSuccessful() false,
     * while a network or conversion failure arrives in onFailure. Neither outcome is reported to
     * the user.
     */
    public void sendScore(String compName, String compNum, String compCity, String compCountry, String compSchool, int compScore, String compTime, int compMaps, String compPass) {
        System.out.println("Attempting to send scores.");

        Call call = compService.scoreSubmissionAndroid(compName, compNum, compCity, compCountry, compSchool, compScore, compTime, compMaps, compPass);

        System.out.println("Test");
        System.out.println(call.toString());


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    System.out.println("Comp Info Sent Successfully!");
                }else{
                    System.out.println("Something went wrong sending scores.");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                System.out.println("Comp scores not sent!");
            }
        });
    }


    /**
     * Returns endTime minus the stored startTime. A missing startTime reads as 0, so the result
     * equals endTime; if both are missing, the result is 0.
     */
    private long timeInPack(long endTime) {
        sharedPref = this.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        long startTime = sharedPref.getLong("startTime", 0);
        return  endTime - startTime;
    }
}
