/*
 * Launches a QR scan, saves the scanned text to libGDX preferences, and treats that text as the
 * name of a sound file in the app's TTQ_Resources folder. A tap on the scan button calls scanCode,
 * which starts the capture screen, and the result comes back through onActivityResult. When the
 * named file exists, its audio plays and a dialog offers to scan again or finish; a missing file
 * is only logged. A cancelled scan shows a "No Results" toast.
 */
package com.galreria.boats;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;

public class ScannerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFERENCES = "sharedPref" ;
    private Preferences sharedPref;
    /**
     * Holds the text of the latest scan, which is used as a file name below.
     */
    private String qrFilename;
    Button scanBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_activity);

        scanBtn=findViewById(R.id.scanBtn);
        ImageButton backButton = findViewById(R.id.backBtn2);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        scanCode();
    }

    private void scanCode(){
        // Scanning is limited to QR formats and runs in CaptureAct with rotation allowed. The
        // outcome is delivered to onActivityResult.
        IntentIntegrator integrator=new IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureAct.class);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Scanning Code");
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed on to super. A non-null result with null contents means the scan was
        // cancelled.
        final IntentResult result=IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (result!=null) {
            if (result.getContents()!=null) {
                qrFilename=result.getContents();

                System.out.println("Scan results: "+result.getContents());

                //Store in shared so other activities can access it
                sharedPref= Gdx.app.getPreferences(PREFERENCES);
                // Saved before the file is checked, so a code with no matching file is still
                // stored. flush writes the change out at once.
                sharedPref.putString("scan_code",result.getContents());
                sharedPref.flush();

                System.out.println("Scan code stored in preferences successfully.");


                // The scanned text is appended to the folder path as it is, so contents
                // "song1.mp3" give <files dir>/TTQ_Resources/song1.mp3.
                File myFile = new File(getFilesDir() + "/TTQ_Resources/" + qrFilename);

                if (!myFile.exists()) {
                    System.out.println("QR Code file not found."+myFile.getAbsolutePath());

                } else {
                    System.out.println("QR Code Found.");

                    // The sound plays while the dialog is open (a file that is not playable gives
                    // no player). Both buttons stop it before rescanning or finishing, and it is
                    // released when the dialog closes.
                    final MediaPlayer newPlayer = MediaPlayer.create(this,
                            Uri.parse(getFilesDir() + "/TTQ_Resources/" + qrFilename));
                    if (newPlayer != null) newPlayer.start();
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    // The dialog shows the raw scanned text. Scan Again starts a fresh scan, which
                    // returns through onActivityResult and can open another dialog.
                    builder.setMessage(result.getContents());
                    builder.setTitle("Scanning result");
                    builder.setPositiveButton("Scan Again",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (newPlayer != null) newPlayer.stop();
                            scanCode();
                        }
                    }).setNegativeButton("Finish",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (newPlayer != null) newPlayer.stop();
                            finish();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (newPlayer != null) newPlayer.release();
                        }
                    });
                    AlertDialog dialog=builder.create();
                    dialog.show();
                }

            } else {
                Toast.makeText(this,"No Results",Toast.LENGTH_LONG).show();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
