/*
 * Collects engine and cam parameters from spinners and text fields, checks them, and sends them
 * with a per-install id to a server whose HTML reply is shown in a text view. onCreate first makes
 * sure a random UUID is stored under "udid", then builds the four spinners and wires the engine
 * spinner to preset the cylinder count. On submit, a background thread fills the progress bar
 * while the UI thread parses and range-checks the field text. If every check passes, a second
 * thread calls AccessWebsiteWithParameters and posts the page back, copying any hidden intake and
 * exhaust values into their fields. The saved-builds button opens MainActivity1.
 */
package com.example.CamCalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    String MyPREFERENCES = "MyPrefs" ; // the same file as MainActivity1, so both screens share one id
    /**
     * Set once in onCreate before any listener can run, and read by the request thread when the
     * submit button is pressed.
     */
    String UDID = null;
    /**
     * Assigned in onCreate and written only on the UI thread, directly or through runOnUiThread
     * from the request thread.
     */
    TextView responseTextView;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Only the first launch that reaches either screen creates the id. Later launches read the
        // stored one, so the id stays fixed for the install until app data is cleared.
        if (!sharedPreferences.contains("udid")) {
            String udid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("udid", udid);
            editor.apply();
            UDID = udid;
        } else {
            // Retrieve the saved udid
            UDID = sharedPreferences.getString("udid", UDID);
        }
        // One-element arrays let the click and progress lambdas change these values, since Java
        // lambdas can only capture effectively final locals.
        final int[] progressStatus = {0};
        ProgressBar[] progressBar = new ProgressBar[1];
        // A Handler made with no arguments binds to the current thread's looper, here the main
        // thread, so posted actions can safely touch the progress bar.
        final Handler handler = new Handler();
        setContentView(R.layout.activity_main);
        Spinner lifterSpinner = findViewById(R.id.spinner1);
        String[] lifterItems = new String[]{"Hyd Flat", "Solid Flat", "Hyd Roller", "Solid Roller", "Aggressive Solid Roller"};
        ArrayAdapter<String> lifterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lifterItems);
        lifterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lifterSpinner.setAdapter(lifterAdapter);
        // Get references to the Spinners
        Spinner tuningSpinner = findViewById(R.id.spinner2);
        String[] tuningItems = new String[]{"Tow Vehicle","Hotrod", "Street Strip", "Local Drag", "Street Outlaw","Max Effort","Elite"};
        ArrayAdapter<String> tuningAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tuningItems);
        tuningAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tuningSpinner.setAdapter(tuningAdapter);

        Spinner cylinderSpinner = findViewById(R.id.spinner3);
        String[] cylinderItems = new String[]{"Select Cylinders", "4", "6", "8", "10", "12"};
        ArrayAdapter<String> cylinderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cylinderItems);
        cylinderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cylinderSpinner.setAdapter(cylinderAdapter);

        Spinner engineSpinner = findViewById(R.id.spinner4);
        String[] engineItems = new String[]{"Select Engine", "SBC", "BBC", "LSX", "SBF","Cleveland","AMC","BBF","Ford FE", "BUICK", "Early Hemi", "HEMI", "Late Hemi", "SB Chrysler","OLDS",
                "Pontiac", "BB Chrysler", "V6 Chevrolet","Unlisted"};
        ArrayAdapter<String> engineAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, engineItems);
        engineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        engineSpinner.setAdapter(engineAdapter);
        // Add an OnItemSelectedListener to the Spinner
        engineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions index engineItems directly, so that array must keep the adapter's order.
            // V6 Chevrolet selects index 2, which is "6" in cylinderItems. Every other entry
            // except Unlisted, the "Select Engine" placeholder included, selects index 3, which is
            // "8". Unlisted leaves the user's choice alone. Reordering cylinderItems shifts what
            // these indices pick.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item
                String selectedItem = engineItems[position];

                // Do something based on the selected item
                if (selectedItem.equals("V6 Chevrolet")) {
                    // Select cylinders 6 in the cylinder spinner
                    cylinderSpinner.setSelection(2);
                }
                else if (!selectedItem.equals("Unlisted")) {
                    // Select cylinders 8 in the cylinder spinner for other selections except Unlisted
                    cylinderSpinner.setSelection(3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        EditText boostField = findViewById(R.id.boost);
        EditText boreField = findViewById(R.id.bore);
        EditText rpmField = findViewById(R.id.rpm);
        EditText strokeField = findViewById(R.id.stroke);
        EditText compressionField = findViewById(R.id.compression);
        EditText intakeField = findViewById(R.id.intake);
        EditText exhaustField = findViewById(R.id.exhaust);
        Button submitButton = findViewById(R.id.submit_button);
         responseTextView = findViewById(R.id.responseTextView);
        Button savedBuildsButton = findViewById(R.id.submit_button2);
        savedBuildsButton.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity1.class);
            startActivity(intent);
        });
        // Each press resets the counter to 0 and starts another progress thread. Earlier threads
        // keep running, so repeated presses have several loops adding to the same counter.
        submitButton.setOnClickListener(view -> {
            progressBar[0] = findViewById(R.id.progressBar);
            progressStatus[0] = 0;
            responseTextView.setText(Html.fromHtml("<h3>Working...</h3>", Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
            // Adds 3 every 200 ms until the value reaches at least 100. After 33 steps it is 99
            // and the 34th step makes it 102, so a lone loop ends after about 6.8 s, however long
            // the request takes.
            Runnable progressRunnable = () -> { while (progressStatus[0] < 100) {
                progressStatus[0] += 3; // Update progress
                // Update the progress bar on the UI thread
                handler.post(() -> progressBar[0].setProgress(progressStatus[0]));
                // Sleep to simulate work being done
                try {
                    Thread.sleep(200); // 200ms delay
                } catch (InterruptedException e) {
                }
            }
            };
            Thread progressThread = new Thread(progressRunnable);
            // Started before validation, so the bar keeps filling even when a check below returns
            // early.
            progressThread.start();
            final String rpm = rpmField.getText().toString();
            final String bore = boreField.getText().toString();
            final String boost = boostField.getText().toString();
            final String compression = compressionField.getText().toString();
            final String intake = intakeField.getText().toString();
            final String exhaust = exhaustField.getText().toString();
            final String stroke = strokeField.getText().toString();
            // Spinner values are sent as their display text, e.g. "SBC", or "Select Cylinders" if
            // the placeholder is still chosen.
            final String engine = engineSpinner.getSelectedItem().toString();
            final String cylinders = cylinderSpinner.getSelectedItem().toString();
            final String tuning = tuningSpinner.getSelectedItem().toString();
            final String lifter = lifterSpinner.getSelectedItem().toString();
            // Empty or non-numeric text would make parseFloat throw, so it gets its own message before
            // the range checks. The raw strings, not the parsed numbers, are what get sent.
            try {
                for (String value : new String[]{rpm, bore, boost, compression, intake, exhaust, stroke}) {
                    Float.parseFloat(value);
                }
            } catch (NumberFormatException e) {
                Toast.makeText(MainActivity.this, "Enter a number in every field", Toast.LENGTH_SHORT).show();
                return;
            }
            float rpmValue = Float.parseFloat(rpm);
            // Checks run in order and each returns on failure, so only the first out-of-range
            // field is reported. For example, rpm "5000" stops here and the bore is never checked.
            // The bounds are inclusive, so 5250 and 10000 pass.
            if (rpmValue < 5250 || rpmValue > 10000) {
                Toast.makeText(MainActivity.this, "RPM must be between 5250 and 10,000 RPM", Toast.LENGTH_SHORT).show();
                return;
            }
            double boreValue = Float.parseFloat(bore);
            // Check if the bore value is between 2.5 and 5.0
            if (boreValue < 2.5 || boreValue > 5.0) {
                Toast.makeText(MainActivity.this, "Bore must be between 2.50 and 5.00 inches", Toast.LENGTH_SHORT).show();
                return;
            }
            float boostValue = Float.parseFloat(boost);
            // Check if the boost value is between 0 and 35
            if (boostValue < 0 || boostValue > 35) {
                Toast.makeText(MainActivity.this, "Boost must be between 0 and 35 psi", Toast.LENGTH_SHORT).show();
                return;
            }
            float compressionValue = Float.parseFloat(compression);
            // Check if the compression ratio value is between 8 and 16
            if (compressionValue < 8 || compressionValue > 16) {
                Toast.makeText(MainActivity.this, "Compression must be between 8:1 and 16:1", Toast.LENGTH_SHORT).show();
                return;
            }
            double intakeValue = Float.parseFloat(intake);
            // Check if the intake value is between 1.7 and 2.7
            if (intakeValue < 1.7 || intakeValue > 2.7f) {
                Toast.makeText(MainActivity.this, "Intake must be between 1.70 and 2.70 inches", Toast.LENGTH_SHORT).show();
                return;
            }
            float exhaustValue = Float.parseFloat(exhaust);
            // Check if the exhaust value is between 1.4 and 2.0
            if (exhaustValue < 1.4f || exhaustValue > 2.0f) {
                Toast.makeText(MainActivity.this, "Exhaust must be between 1.41 and 2.10 inches", Toast.LENGTH_SHORT).show();
                return;
            }
            double strokeValue = Float.parseFloat(stroke);
            // Check if the stroke value is between 2.65 and 4.9
            if (strokeValue < 2.65 || strokeValue > 4.9f) {
                Toast.makeText(MainActivity.this, "Stroke must be between 2.65 and 4.90 inches", Toast.LENGTH_SHORT).show();
                return;
            }
            // The call runs on its own thread so the UI stays responsive. The strings captured
            // above stay fixed even if the user edits the fields while it runs.
            AccessWebsiteWithParameters accessor = new AccessWebsiteWithParameters();
            new Thread(() -> {
                try {
                    String result = accessor.accessWebsiteWithParameter(bore, stroke, rpm, compression, intake, exhaust, boost, cylinders, tuning, lifter, engine, UDID);

                    // Views may only be changed on the main thread, which is why both the success
                    // and the error path post through runOnUiThread.
                    runOnUiThread(() -> {
                        // Display the result
                        responseTextView.setText(Html.fromHtml(result,Html.FROM_HTML_MODE_COMPACT));
                        // The pattern needs exactly this single-quoted attribute order. Any other
                        // spelling fails to match and the intake field keeps its text. The lazy
                        // group stops at the first "'>" after value=, so only the value itself is
                        // captured.
                        String pattern = "<input type='hidden' id='inv' value='(.*?)'>";
                        Pattern r = Pattern.compile(pattern);
                        Matcher m = r.matcher(result);
                        if (m.find()) {
                            // The server's value becomes the next submit's input, so it has to
                            // fall inside the intake range check or that submit is rejected.
                            intakeField.setText(m.group(1)); // Set the number to intakeField
                        }

                        // Extract EXV from the returned page
                        String pattern1 = "<input type='hidden' id='exv' value='(.*?)'>";
                        Pattern r1 = Pattern.compile(pattern1);
                        Matcher m1 = r1.matcher(result);
                        if (m1.find()) {
                            // The same applies to the exhaust value, which has to lie between 1.4
                            // and 2.0 for the next submit to pass.
                            exhaustField.setText(m1.group(1)); // Set the number to exhaustField
                        }
                    });

                } catch (Exception e) {
                    // Any exception from the call lands here, not only network ones. A null
                    // message prints as "Error: null".
                    runOnUiThread(() -> responseTextView.setText("Error: " + e.getMessage()));
                }
            }).start();
        });
    }
}
