/*
 * Shows the builds the server holds for this install's id and offers a button back to the
 * calculator screen. onCreate sets the layout and a menu spinner and pads the root view for the
 * system bars. It then makes sure the shared "udid" exists in "MyPrefs" before sending it to
 * get_builds.php on a background thread. The HTML reply, or a failure message, is posted into the
 * response text view.
 */
package com.example.CamCalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity1 extends AppCompatActivity {
    String MyPREFERENCES = "MyPrefs" ; // Your shared preference file name
    String UDID = null;

    Spinner dropdown1;
    Button submitButton;
TextView responseTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        dropdown1 = findViewById(R.id.spinner1);
        submitButton = findViewById(R.id.submit_button);
        // Padding the root by the system-bar insets keeps content out from under the status and
        // navigation bars. Returning the insets passes them on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
         responseTextView = findViewById(R.id.responseTextView);
        final String[] array1 = new String[] {"Select One", "Calculate Cam"};

        setupSpinner(dropdown1, array1);
        submitButton.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        });
        // The same create-once rule and "MyPrefs" file as in MainActivity, so both screens use one
        // id. The request below can therefore always use a non-null UDID.
        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (!sharedPreferences.contains("udid")) {
            String udid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("udid", udid);
            editor.apply();
            UDID = udid;
        } else {
            // Retrieve the saved udid
            UDID = sharedPreferences.getString("udid", null);
        }
        OkHttpClient client = new OkHttpClient();
        // The stored id is UUID text with only hex digits and hyphens, so it goes into the query
        // without encoding. serverUrl() is joined directly to the path, so its value needs a
        // trailing slash.
        String url = AccessWebsiteWithParameters.serverUrl() + "get_builds.php?UDID=" + UDID;

        Request request = new Request.Builder()
                .url(url)
                .build();

        // Network calls must not run on the UI thread
        new Thread(() -> {
            // try-with-resources closes the response, and string() reads the whole body before the
            // UI post. A non-2xx status or a missing body shows the fixed failure text instead.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    String responseBody = response.body().string();
                    runOnUiThread(() -> responseTextView.setText(Html.fromHtml(responseBody, Html.FROM_HTML_MODE_COMPACT)));
                } else {
                    runOnUiThread(() -> responseTextView.setText("Failed to retrieve data"));
                }
            } catch (IOException e) {
                // Only IOException is caught here. The stack trace goes to the log and the message
                // goes to the screen.
                e.printStackTrace();
                runOnUiThread(() -> responseTextView.setText("Error: " + e.getMessage()));
            }
        }).start();
    }

    /**
     * Binds the given labels to the spinner using the platform's stock item and dropdown layouts.
     */
    private void setupSpinner(Spinner spinner, String[] array) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
