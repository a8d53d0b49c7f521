/*
 * Form that collects a new place's name and address and returns them to the calling activity as a
 * result. The done action validates both fields. When both are filled, it puts the trimmed values
 * into the result intent under PLACE_NAME_KEY and PLACE_ADDRESS_KEY, sets RESULT_OK and finishes.
 */
package com.zalvevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvevex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class StadiumFormActivity extends GSActionBarActivity {
    /**
     * Extra keys the caller reads from the result intent when it gets RESULT_OK.
     */
    public static final String PLACE_NAME_KEY = "place_name";
    public static final String PLACE_ADDRESS_KEY = "place_address";
    private MaterialEditText placeNameEditText;
    private MaterialEditText placeAddressEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadium_form);
        showBackIcon();
        showTitle(getString(R.string.new_place));

        placeNameEditText = (MaterialEditText) findViewById(R.id.place_name);
        placeAddressEditText = (MaterialEditText) findViewById(R.id.place_address);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.training_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done is consumed even when validation fails, so the form stays open with its errors.
        if (item.getItemId() != R.id.action_done) return super.onOptionsItemSelected(item);

        finishWithPlace();

        return true;
    }

    /**
     * Each empty field gets its own error, so both can show at once, and whitespace-only text
     * counts as empty. A result is set and the screen closed only when both are non-blank.
     */
    private void finishWithPlace() {
        if (isEmptyTextField(placeNameEditText))
            placeNameEditText.setError(getString(R.string.enter_name));

        if (isEmptyTextField(placeAddressEditText))
            placeAddressEditText.setError(getString(R.string.enter_address));

        if (!isEmptyTextField(placeNameEditText) && !isEmptyTextField(placeAddressEditText)) {
            String name = placeNameEditText.getText().toString().trim();
            String address = placeAddressEditText.getText().toString().trim();

            Intent intent = new Intent();
            intent.putExtra(PLACE_NAME_KEY, name);
            intent.putExtra(PLACE_ADDRESS_KEY, address);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    private boolean isEmptyTextField(MaterialEditText textField) {
        return textField.getText().toString().trim().isEmpty();
    }
}
