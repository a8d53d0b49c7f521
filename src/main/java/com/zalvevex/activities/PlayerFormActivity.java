/*
 * Collects a club player's details and submits them, either creating a new player or editing an
 * existing one. Callers go through openPlayerFormWith, which stores the club and an optional
 * player in static fields before starting the activity. onCreate and initUI then read those fields
 * to decide which inputs to show and what to prefill. The done menu action validates the form and
 * passes the trimmed texts to GSDataLoader's addPlayer or editPlayer, whose success callback
 * closes the screen. The birth date, position and address-book inputs are filled through the date
 * picker, select dialog and contact picker callbacks.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSPerson;
import com.zalvevex.views.InputDialogCallback;

import java.util.Calendar;
import java.util.Date;

import ma.mylibrary.materialdatetimepicker.date.DatePickerDialog;

public class PlayerFormActivity extends GSActionBarActivity
        implements View.OnClickListener, InputDialogCallback, DatePickerDialog.OnDateSetListener {
    /**
     * Request code for the contact picker; onActivityResult compares against it to recognise that
     * result.
     */
    private static final int PICK_CONTACT = 120;
    /**
     * Set by openPlayerFormWith before the activity starts; a null player means add mode. Being
     * static, these values are shared by every instance and stay until the next openPlayerFormWith
     * call.
     */
    private static GSPerson player;
    private static GSClub club;
    private EditText name;
    private EditText lastName;
    private EditText phone;
    private EditText email;
    private EditText position;
    private EditText number;
    private EditText birthDate;
    private View addressBookButton;
    private View numberHolder;
    private View positionHolder;
    private View birthDateHolder;
    /**
     * Chosen in the date picker or read from the player; it stays null until one of those sets it
     * and is passed as is to addPlayer or editPlayer.
     */
    private Date playerBirthDate = null;

    /**
     * Add mode. Clearing player is required because the static field may still hold a player from
     * an earlier edit.
     */
    public static void openPlayerFormWith(GSClub club, Activity activity) {
        PlayerFormActivity.club = club;
        PlayerFormActivity.player = null;
        activity.startActivity(new Intent(activity, PlayerFormActivity.class));
    }

    /**
     * Edit mode: initUI prefills the form from this player, and savePlayer updates it instead of
     * creating one.
     */
    public static void openPlayerFormWith(GSClub club, GSPerson player, Activity activity) {
        PlayerFormActivity.club = club;
        PlayerFormActivity.player = player;
        activity.startActivity(new Intent(activity, PlayerFormActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_form);
        showBackIcon();
        leftActionButton.setImageResource(R.drawable.ic_close);
        // In edit mode the title is the player's name; otherwise it is the activity's own title.
        showTitle(player == null ? getTitle().toString() : player.getName());
        initUI();
    }

    private void initUI() {
        name = (EditText) findViewById(R.id.activity_player_form_name);
        lastName = (EditText) findViewById(R.id.activity_player_form_last_name);
        phone = (EditText) findViewById(R.id.activity_player_form_phone);
        email = (EditText) findViewById(R.id.activity_player_form_email);
        position = (EditText) findViewById(R.id.activity_player_form_position);
        number = (EditText) findViewById(R.id.activity_player_form_number);
        birthDate = (EditText) findViewById(R.id.activity_player_form_birth_date);
        addressBookButton = findViewById(R.id.activity_player_form_address_book);
        numberHolder = findViewById(R.id.activity_player_form_number_holder);
        positionHolder = findViewById(R.id.activity_player_form_position_holder);
        birthDateHolder = findViewById(R.id.activity_player_form_birthdate_holder);

        // In add mode only name, last name, phone and email can be entered, so addPlayer receives
        // empty number and position texts and a null birth date.
        if (player == null) {
            numberHolder.setVisibility(View.GONE);
            positionHolder.setVisibility(View.GONE);
            birthDateHolder.setVisibility(View.GONE);
        }

        birthDate.setOnClickListener(this);
        position.setOnClickListener(this);
        addressBookButton.setOnClickListener(this);

        // Name inputs are hidden in edit mode, since fieldsIsValid skips them then and editPlayer
        // takes no name.
        if (player != null) {
            this.name.setVisibility(View.GONE);
            this.lastName.setVisibility(View.GONE);

            // Phone and email are locked only when the player already has a non-blank value, and
            // the contact import checks isEnabled, so it cannot overwrite them.
            if (player.getPhone().trim().length() > 0) {
                phone.setText(player.getPhone());
                phone.setEnabled(false);
            }

            if (player.getEmail().trim().length() > 0) {
                email.setText(player.getEmail());
                email.setEnabled(false);
            }

            position.setText(player.getPosition());
            // The number is shown only when positive; a stored 0 leaves the field empty.
            if (player.getNumber() > 0)
                number.setText("" + player.getNumber());

            // The stored birth date is kept in playerBirthDate so the picker opens on it and
            // saving sends it back unchanged unless it is edited.
            if (player.getBorn() != null) {
                playerBirthDate = player.getBorn().toDate();
                birthDate.setText(GSHelper.dateToStr(playerBirthDate));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.training_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to the superclass. Done is consumed even when validation fails, which
        // leaves the form open with its errors.
        if (item.getItemId() != R.id.action_done) return super.onOptionsItemSelected(item);

        if (fieldsIsValid()) {
            savePlayer();
        }

        return true;
    }

    /**
     * Only add mode requires anything: name and last name must be non-blank. Each empty field gets
     * its own error instead of stopping at the first, so both can show at once. In edit mode this
     * returns true.
     */
    private boolean fieldsIsValid() {
        boolean valid = true;

        if (player == null) {
            if (textFieldEmpty(name)) {
                name.setError(getString(R.string.required_field));
                valid = false;
            }

            if (textFieldEmpty(lastName)) {
                lastName.setError(getString(R.string.required_field));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Returns the input with surrounding whitespace removed, e.g. "  Ann " becomes "Ann".
     */
    private String txt(EditText input) {
        return input.getText().toString().trim();
    }

    private void savePlayer() {
        // The dialog shown here is hidden by whichever callback runs.
        GSHelper.showProgressDialog(this, getString(R.string.proccessing));

        if (player == null) {
            // callbackedObject holds the integer result of the request: 1 picks the
            // invitation-sent message, 2 the added-to-club message, and any other value keeps
            // player_added. Both special messages are formatted with the entered first name and
            // the club title.
            new GSDataLoader(this).addPlayer(club, txt(name), txt(lastName), txt(phone), txt(number), txt(position),
                    playerBirthDate, txt(email), new GSCallback<Integer>() {
                        @Override public void onSuccess() {
                            GSHelper.hideProgressDialog();
                            String msg = getString(R.string.player_added);

                            if (callbackedObject == 1)
                                msg = String.format(getString(R.string.s_was_in_gs_invitation_sent), txt(name), club.getTitle());

                            if (callbackedObject == 2)
                                msg = String.format(getString(R.string.s_was_in_gs_added_to_s), txt(name), club.getTitle());

                            GSHelper.showShortSnack(PlayerFormActivity.this, msg, true);
                            finish();
                        }

                        // On error the activity stays open with the entered values, so the user
                        // can retry.
                        @Override public void onError(String errorMessage, int statusCode) {
                            GSHelper.showShortSnack(PlayerFormActivity.this, errorMessage, true);
                            GSHelper.hideProgressDialog();
                        }
                    });
        } else {
            // The player object is changed before the request is sent, so it keeps the new phone
            // and email even if the request fails.
            player.setPhone(txt(phone));
            player.setEmail(txt(email));

            new GSDataLoader(this).editPlayer(club, player, txt(phone), txt(number), txt(position),
                    playerBirthDate, txt(email),
                    new GSCallback() {
                        @Override public void onSuccess() {
                            GSHelper.hideProgressDialog();

                            String msg = getString(R.string.player_edited);
                            GSHelper.showShortSnack(PlayerFormActivity.this, msg, true);
                            finish();
                        }

                        @Override
                        public void onError(String errorMessage, int statusCode) {
                            GSHelper.showShortSnack(PlayerFormActivity.this, errorMessage, true);
                            GSHelper.hideProgressDialog();
                        }
                    }
            );
        }
    }

    private boolean textFieldEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Dispatch by view identity; these are the three views initUI registers with this listener.
     */
    @Override public void onClick(View v) {
        if (v == birthDate) {
            FragmentManager fragmentManager = getFragmentManager();
            // The picker opens on the stored birth date, or on today when none is set; the choice
            // comes back through onDateSet.
            GSHelper.showDatePicker(fragmentManager, this, (playerBirthDate == null) ? new Date() : playerBirthDate, false);
        } else if (v == position) {
            // The chosen position comes back through textEntered.
            GSHelper.showSelectInputDialog(this, R.string.choose_position, GSPerson.Position.getChoices(), this);
        } else if (v == addressBookButton) {
            openAddressBook();
        }
    }

    private void openAddressBook() {
        // ACTION_PICK on the contacts URI returns the picked contact's URI to onActivityResult.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                // Any exception thrown while reading the contact is swallowed, leaving the fields
                // as filled so far.
                try {
                    Uri contactData = data.getData();
                    ContentResolver cr = getContentResolver();
                    // Each returned contact row is applied in turn, so a later row overwrites
                    // values set by an earlier one.
                    Cursor cur = cr.query(contactData, null, null, null, null);

                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            // The name is filled only in add mode. The whole display name goes
                            // into the first-name field, and the last name is left as typed.
                            if (player == null) {
                                this.name.setText(name);
                            }

                            // HAS_PHONE_NUMBER is read as a string and parsed, and phone rows are
                            // queried only when it is positive.
                            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                                Cursor pCur = cr.query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{id}, null);

                                // Each number is written in turn, so the field ends up with the
                                // last one returned. A disabled phone field, as in edit mode with
                                // a stored phone, is left alone.
                                while (pCur.moveToNext()) {
                                    String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                    if (phone.isEnabled())
                                        phone.setText(phoneNo);
                                }

                                pCur.close();
                            }

                            Cursor emailCur = cr.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{id}, null);

                            // only the first e-mail address is taken
                            if (emailCur.moveToNext()) {
                                // Email.DATA is the column that holds the address itself.
                                String emailId = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                                if (email.isEnabled())
                                    email.setText(emailId);
                            }

                            emailCur.close();
                        }
                    }

                    cur.close();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Only the position select dialog uses this callback here, so the chosen text always goes to
     * the position field and source is not used.
     */
    @Override public void textEntered(String text, EditText source) {
        position.setText(text);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Starting from the stored date, or now, keeps its time of day while year, month and day
        // are replaced. monthOfYear goes straight into Calendar.MONTH, so it is taken as
        // zero-based: year 2001, month 4, day 9 gives 9 May 2001.
        Calendar c = Calendar.getInstance();
        c.setTime((playerBirthDate == null) ? new Date() : playerBirthDate);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        playerBirthDate = c.getTime();
        birthDate.setText(GSHelper.dateToStr(playerBirthDate));
    }
}
