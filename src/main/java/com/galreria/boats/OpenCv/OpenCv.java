package com.galreria.boats.OpenCv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.galreria.boats.R;
import com.galreria.boats.player.PlayerActor;
import com.galreria.boats.screen.RecognitionScreen;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

/**
 * This is the vision implementation of the recognition system.
 */
public class OpenCv extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {
    private static final String TAG = "OpenCv::Activity";

    /**
     * This map contains the colors required to render the boxes per move.
     */
    private static final HashMap<PlayerActor.Move, Scalar> RECT_COLOR = new HashMap<>();
    private static final Scalar GREEN = new Scalar(0, 204, 0);
    private static final Scalar BLUE = new Scalar(0, 0, 204);
    private static final Scalar RED = new Scalar(204, 0, 0);
    private static final Scalar PURPLE = new Scalar(145, 0, 145);
    private static final Scalar ORANGE = new Scalar(229, 118, 0);
    private static final Scalar YELLOW = new Scalar(255, 255, 0);

    /**
     * 0 means the minimum detection size has not been computed yet.
     */
    private int mAbsoluteFaceSize = 0;

    /**
     * This is the classifier that contains the definitions for the cascades required for detection.
     * First is the move type and second the cascade classifier to be used for that move.
     */
    private ArrayList<Pair<PlayerActor.Move, CascadeClassifier>> alMovements;

    /**
     * This is the greyscale frame used for detection.
     */
    private Mat mGray;

    /**
     * This is the display and output matrix.
     */
    private Mat mRgba;

    /**
     * This is the OpenCV camera view.
     */
    private CameraBridgeViewBase mOpenCvCameraView;

    /**
     * This callback has been overriden so that OpenCV will be initialized and files will be writen
     * to the device on start.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                    // The native library must be loaded before any CascadeClassifier is built.
                    System.loadLibrary("opencv_java3");

                    try {
                        File cascade = getDir("cascade", Context.MODE_PRIVATE);

                        alMovements.clear();
                        alMovements.add(new Pair<>(PlayerActor.Move.BACKWARDS, getCascade("backward_r5", cascade)));
                        alMovements.add(new Pair<>(PlayerActor.Move.FORWARDS, getCascade("forward_r5", cascade)));
                        alMovements.add(new Pair<>(PlayerActor.Move.LEFT, getCascade("left_r5", cascade)));
                        alMovements.add(new Pair<>(PlayerActor.Move.RIGHT, getCascade("right_r5", cascade)));

                        // A classifier that failed to load is replaced with null, and
                        // onCameraFrame skips null entries.
                        for (int i = 0; i < alMovements.size(); i++)
                            if (alMovements.get(i).second.empty()) {
                                Log.e(TAG, "Failed to load cascade classifier: " + alMovements.get(i).first.toString());
                                // Keep the move but without a classifier so it is skipped during detection
                                alMovements.set(i, new Pair<PlayerActor.Move, CascadeClassifier>(alMovements.get(i).first, null));
                            } else
                                Log.i(TAG, "Loaded cascade classifier: " + alMovements.get(i).first.toString());
                    } catch (IOException e) {
                        // After an IOException, the moves not yet added are missing, but the
                        // camera is still enabled below.
                        e.printStackTrace();
                        Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
                    }

                    // The camera is enabled only after the classifiers are set up, so the first
                    // frames already see them.
                    mOpenCvCameraView.enableView();
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    // The list containing the detected moves.
    private ArrayList<MovementItem> moves = new ArrayList<>();

    // THis is a list of all the last moves.
    private MovementItemSequence sequences = new MovementItemSequence();

    // The frames per second for the camera.
    private double fps = 0;

    /**
     * This method is used to get the cascade file required for object detection.
     *
     * @param name Name of the asset.
     * @param cascadeDir Cascade directory.
     * @return The newly created CascadeClassifier.
     * @throws IOException Exception thrown when there is a problem creating the file.
     */
    private CascadeClassifier getCascade(String name, File cascadeDir) throws IOException {
        // The name must match a file in res/raw without its extension. An unknown name gives
        // identifier 0, and openRawResource then throws Resources.NotFoundException rather than
        // IOException.
        InputStream is = getResources().openRawResource(getResources().getIdentifier(name, "raw", getPackageName()));
        File cascadeFile = new File(cascadeDir, name + ".xml");
        // The asset is copied to a file because CascadeClassifier loads from a path. An existing
        // copy is overwritten. Both streams are closed however the copy ends.
        try (is; FileOutputStream os = new FileOutputStream(cascadeFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        }

        return new CascadeClassifier(cascadeFile.getAbsolutePath());
    }

    /**
     * Called when this activity is created.
     *
     * @param savedInstanceState Contains the saved instance information when the application
     *                           has been shut down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras, or getExtras() returns null. isPuzzle is false
        // when the key is absent.
        boolean isPuzzle = extras.getBoolean("isPuzzle");

        alMovements = new ArrayList<>();
        RECT_COLOR.put(PlayerActor.Move.FORWARDS, GREEN);
        RECT_COLOR.put(PlayerActor.Move.BACKWARDS, BLUE);
        RECT_COLOR.put(PlayerActor.Move.LEFT, RED);
        RECT_COLOR.put(PlayerActor.Move.RIGHT, PURPLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.open_cv);

        ImageView btnCapture = findViewById(R.id.btn_capture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // moves holds only the latest frame's detections, while the list handed on comes
                // from the smoothed sequence.
                if (moves != null && !moves.isEmpty()) {
                    // A list of moves are navigated and converted to a list of moves.
                    RecognitionScreen.moves.clear();
                    ArrayList<MovementItem> itemMoves = sequences.average();

                    for (MovementItem moveItem : itemMoves)
                        RecognitionScreen.moves.add(moveItem.move);

                    Log.e("MOVES", RecognitionScreen.moves.toString());
                    // Returns to the recognition screen with the same isPuzzle flag and closes
                    // this activity.
                    ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                    OpenCv.this.finish();
                } else
                    Toast.makeText(OpenCv.this, "At least one item needs to be detected to continue.", Toast.LENGTH_SHORT).show();
            }
        });

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                OpenCv.this.finish();
            }
        });

        mOpenCvCameraView = findViewById(R.id.open_cv_camera);
        mOpenCvCameraView.setVisibility(View.VISIBLE);
        mOpenCvCameraView.setCvCameraViewListener(this);
    }

    /**
     * On activity pause.
     */
    @Override
    public void onPause() {
        // The camera is released on pause and enabled again through the loader callback in
        // onResume.
        super.onPause();

        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    /**
     * When the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // initDebug succeeds when OpenCV is bundled in the app. Otherwise OpenCV Manager loads it
        // asynchronously and calls mLoaderCallback later.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_2_0, this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Disables the camera view when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mOpenCvCameraView.disableView();
    }

    /**
     * This is called when the camera preview starts, it will set up the required variables.
     *
     * @param width  Width of the setup matrices.
     * @param height Height of the setup matrices.
     */
    @Override
    public void onCameraViewStarted(int width, int height) {
        mGray = new Mat();
        mRgba = new Mat();
    }

    /**
     * This is called when the camera preview has stopped and there is a need for the data to
     * be cleaned up.
     */
    @Override
    public void onCameraViewStopped() {
        // Frees the native memory of the matrices created in onCameraViewStarted.
        mGray.release();
        mRgba.release();
    }

    /**
     * rotflag 1 rotates clockwise, 2 counter-clockwise and 3 by 180 degrees. Flag 0 or an unknown
     * flag returns an empty Mat, not the input.
     */
    public Mat rot90(Mat matImage, int rotflag){
        //1=CW, 2=CCW, 3=180
        Log.e(TAG, "called rot90");
        Mat rotated = new Mat();
        if (rotflag == 1){
            // Transposing and then flipping around the y axis gives a clockwise quarter turn.
            rotated = matImage.t();
            Core.flip(rotated, rotated, 1);
        } else if (rotflag == 2) {
            rotated = matImage.t();
            Core.flip(rotated, rotated,0);
        } else if (rotflag == 3){
            Core.flip(matImage, rotated,-1);
        }else if (rotflag!=0){ //if not 0,1,2,3:
            Log.e(TAG, "Unknown rotation flag("+rotflag+")");
        }
        return rotated;
    }

    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (xlarge || large);
    }

    /**
     * This is the method that receives a frame for the camera and will process that frame for
     * recognition. This data will be added to the display and modified to show rectangles where
     * items have been detected.
     *
     * @param inputFrame The camera frame to process.
     * @return The display matrix with the detected items drawn on it.
     */
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Both frames get the same rotation so that rectangles found on the gray frame line up
        // when drawn on the colour frame. The last frame's rotated copies are freed first.
        if (isTablet(this)) {
            mRgba.release();
            mGray.release();
            mRgba = rot90(inputFrame.rgba(), 3);
            mGray = rot90(inputFrame.gray(), 3);
        } else {
            mRgba = inputFrame.rgba();
            mGray = inputFrame.gray();
        }

        if (mAbsoluteFaceSize == 0) {
            int height = mGray.rows();

            // 12% of the frame height, so 720 rows give 86 px. If rounding gives 0, the size stays
            // 0 and is computed again on the next frame.
            mAbsoluteFaceSize = Math.round(height * 0.12f) > 0 ? Math.round(height * 0.12f) : mAbsoluteFaceSize;
        }

        /*
            This goes through all of the cascade classifiers and finds their
            corresponding results from the grey scale input by the inputFrame.
         */
        moves.clear();

        for (Pair<PlayerActor.Move, CascadeClassifier> cascades : alMovements) {
            MatOfRect cascadeObjects = new MatOfRect();

            if (cascades.second != null) {
                // Scale steps of 3%, minNeighbors 1, CASCADE_SCALE_IMAGE, and a square
                // minimum of mAbsoluteFaceSize. The empty max Size means no upper limit.
                cascades.second.detectMultiScale(mGray, cascadeObjects, 1.03, 1, Objdetect.CASCADE_SCALE_IMAGE, new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size());

                Rect[] rects = cascadeObjects.toArray();
                for (int x = 0; x < rects.length; x++)
                    moves.add(new MovementItem(cascades.first, rects[x]));
            }
            cascadeObjects.release();
        }

        if (!moves.isEmpty()) {
            Log.e(TAG + "::MOVES", moves.toString());
            // Sorting left to right makes each list index a horizontal position, which
            // MovementItemSequence relies on for bucketing.
            Collections.sort(moves);
            Log.e(TAG + "::MOVES", moves.toString());
        }

        // fps, already doubled, sets the history length, so 15 fps keeps about 30 frames. Before
        // the first fps event it is 0 and only one frame is kept.
        sequences.add(moves, fps);

        /*
            This is the section that actually goes in and draws a rectangle where the data has
            been detected.
            It iterates through all of the movements and draws a rectangle where it needs to go.
         */
        for (MovementItem move : sequences.average())
            Imgproc.rectangle(mRgba, move.tl(), move.br(), RECT_COLOR.get(move.move), 3);

        return mRgba;
    }

    /**
     * This method is called as an event for the inputFrame, the value that is parsed in is the
     * amount of frames per second.
     * @param frames Frames per second.
     */
    @Override
    public void fps(double frames) {
        // Doubling makes the history about two seconds of frames.
        this.fps = frames *2;
    }
}
