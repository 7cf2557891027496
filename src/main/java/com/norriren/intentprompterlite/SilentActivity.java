/*
 * Lists, adds, edits and deletes up to five stored web addresses in the "settings" preferences.
 * The count is stored under "totalSilenced" and the strings under "website0" to
 * "website<count-1>". onCreate loads them into the list newest first. Every dialog writes straight
 * to preferences and then restarts or recreates the activity, so the list is rebuilt from storage.
 * onSaveInstanceState records which dialogs are showing, plus the input text and cursor, and
 * onCreate reopens them after recreation.
 */
package com.norriren.intentprompterlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

// Activity for adding/editing/removing silent apps

public class SilentActivity extends BaseActivity {

    private SharedPreferences prefs;

    /**
     * One editor shared by all dialogs. Each put is committed right away, except in delete-all,
     * which batches its changes into a single commit.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Number of stored entries. It is read once in onCreate and kept equal to "totalSilenced" as
     * entries are added or deleted.
     */
    private int websiteCount;

    /**
     * Entries in display order, which is the reverse of key order: list index j holds key
     * website<websiteCount-1-j>.
     */
    private List<String> websites;

    private ListView websiteList;

    // Store the previous contents of the edit texts in these strings
    private String editText;

    private final Context context = this;

    /**
     * Input field of whichever of the new or edit dialogs was built last. onSaveInstanceState
     * reads its text and cursor.
     */
    private EditText inputField;

    private AlertDialog newDialog;

    private AlertDialog editDialog;

    private AlertDialog deleteAllDialog;

    private AlertDialog genericDialog;

    private AlertDialog buyFullDialog;

    /**
     * Display index of the row being edited, saved so a restored edit dialog targets the same row.
     */
    private int editPosition;

    /**
     * Message of the last generic dialog. It is saved while that dialog is showing so the message
     * can be shown again after recreation.
     */
    private String genericDialogText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        prefs = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        // Language and theme are applied before super.onCreate and setContentView, so the views
        // are built with those resources and that theme.
        LocaleHelper.applyLanguagePreference(this, prefs, R.string.silent);

        if (Build.VERSION.SDK_INT >= 8 && CompatHelper.isNightMode(getResources().getConfiguration())) {
            // do nothing, activity uses the default theme anyway
        } else {
            setTheme(R.style.AppThemeLight);
        }

        prefsEditor = prefs.edit();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_silent);

        websiteCount = prefs.getInt("totalSilenced", 0);

        websites = new ArrayList<>();

        for (int i = websiteCount - 1; i >= 0; i--) {

            // Reverses key order. With a count of 3, i=2 puts website2 at index 0 and i=0 puts
            // website0 at index 2, so the latest added entry is listed first. A missing key yields
            // an empty string.
            websites.add(websiteCount - 1 - i, prefs.getString("website" + i, ""));

        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.layout_silent_app, R.id.txtAppName, websites);

        websiteList = (ListView) findViewById(R.id.lstSilent);

        websiteList.setAdapter(adapter);

        websiteList.setEmptyView(findViewById(R.id.txtEmpty));

        Button btnNew = (Button) findViewById(R.id.btnNew);

        Button btnClear = (Button) findViewById(R.id.btnClear);

        // Take the appropriate actions for the Add Website button

        btnNew.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Adding is allowed only while fewer than five entries exist. At five, the
                // purchase dialog opens instead.
                if (websiteCount < 5) {

                    // A new entry starts with empty text and the cursor at 0.
                    showNewDialog("", 0);

                } else {

                    showBuyFullDialog();

                }

            }

        });

        // Take the appropriate actions for the Clear All button

        btnClear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                showDeleteAllDialog();

            }

        });

        // Grey out the button to remove all silent apps when there are no silent apps

        if (websiteCount == 0) {

            btnClear.setEnabled(false);

        }

        // Dialog for editing an existing item

        websiteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> l, View view, int position, long id) {

                // Start from the stored value, not text left over from an earlier dialog
                editText = null;

                showEditDialog(position, 0);

            }

        });

        // Reopens every dialog that was showing when state was saved. Keys that were never written
        // read back as null, false or 0, so those dialogs stay closed.
        if (savedInstanceState != null) {

            // Restore all orientation dependent stuff

            genericDialogText = savedInstanceState.getString("genericDialogText");

            if (genericDialogText != null) {

                showGenericDialog(genericDialogText);

            }

            if (savedInstanceState.getBoolean("deleteAllDialog")) {

                showDeleteAllDialog();

            }

            if (savedInstanceState.getBoolean("buyFullDialog")) {

                showBuyFullDialog();

            }

            if (savedInstanceState.getBoolean("newDialog")) {

                // Puts the saved text and cursor back into a fresh new-entry dialog.
                showNewDialog(savedInstanceState.getString("newText"), savedInstanceState.getInt("newCursor"));

            }

            if (savedInstanceState.getBoolean("editDialog")) {

                // Seeds editText so the edit dialog shows the unsaved text rather than the stored
                // entry.
                editText = savedInstanceState.getString("editText");

                showEditDialog(savedInstanceState.getInt("editPosition"), savedInstanceState.getInt("editCursor"));

            }

            // The saved value is a row index on API 8 and newer and a pixel offset otherwise,
            // matching how onSaveInstanceState stored it.
            if (Build.VERSION.SDK_INT >= 8) {

                CompatHelper.smoothScrollToPosition(websiteList, savedInstanceState.getInt("scroll"));

            } else {

                websiteList.scrollTo(0, savedInstanceState.getInt("scroll"));

            }

        }

        if (Build.VERSION.SDK_INT >= 26) {

            CompatHelper.disableTouchscreenFocusBlocking(this);

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Remember the scroll position

        if (websiteList != null) {

            if (Build.VERSION.SDK_INT >= 8) {

                // Stores the first visible row, so the restore scrolls by row rather than by
                // pixels.
                savedInstanceState.putInt("scroll", websiteList.getFirstVisiblePosition());

            } else {

                savedInstanceState.putInt("scroll", websiteList.getScrollY());

            }

        }

        // Each dialog is recorded only if it exists and is currently showing.
        if (genericDialog != null && genericDialog.isShowing()) {

            savedInstanceState.putString("genericDialogText", genericDialogText);

        }

        if (deleteAllDialog != null && deleteAllDialog.isShowing()) {

            savedInstanceState.putBoolean("deleteAllDialog", true);

        }

        if (buyFullDialog != null && buyFullDialog.isShowing()) {

            savedInstanceState.putBoolean("buyFullDialog", true);

        }

        if (newDialog != null && newDialog.isShowing()) {

            savedInstanceState.putBoolean("newDialog", true);

            // Saves the typed text and cursor so the restored dialog resumes mid-entry.
            savedInstanceState.putString("newText", inputField.getText().toString());

            savedInstanceState.putInt("newCursor", inputField.getSelectionStart());

        }

        if (editDialog != null && editDialog.isShowing()) {

            savedInstanceState.putBoolean("editDialog", true);

            // Saves the row together with the unsaved text and cursor. On restore, showEditDialog
            // prefers that text over the stored value.
            savedInstanceState.putInt("editPosition", editPosition);

            savedInstanceState.putString("editText", inputField.getText().toString());

            savedInstanceState.putInt("editCursor", inputField.getSelectionStart());

        }

    }

    // Dialog for showing a generic message

    private void showGenericDialog(String text) {

        // OK only closes the dialog. The text is remembered so a rotation while it is open can
        // show it again.
        genericDialog = new AlertDialog.Builder(context).setMessage(text).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        }).show();

        genericDialogText = text;

    }

    // Dialog for showing that the free app limit has been exceeded

    private void showBuyFullDialog() {

        // Back only closes the dialog. Buy opens the buyLink string in whatever app handles view
        // intents.
        buyFullDialog = new AlertDialog.Builder(context).setMessage(getString(R.string.toBig)).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        }).setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {

            // Start an activity to buy the full version

            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buyLink)));

                startActivity(intent);

            }

        }).show();

    }

    // Dialog for adding a new silent app

    private void showNewDialog(String text, int cursor) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        View myView = inflater.inflate(R.layout.activity_new_silent, null);

        builder.setView(myView);

        builder.setTitle(getString(R.string.newItem));
        builder.setIcon(android.R.drawable.ic_input_add);

        // Each call replaces inputField with this dialog's field, so the listeners and
        // onSaveInstanceState read the latest dialog.
        inputField = (EditText) myView.findViewById(R.id.entURI);

        inputField.setText(text);


        // The cursor must not exceed the text length, because setSelection throws for an index
        // outside the text. A cursor saved from the same text satisfies this.
        inputField.setSelection(cursor);

        builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                String mText = inputField.getText().toString();

                if (mText.length() > 0) {

                    // Appends at key website<count>. For example, with 2 entries it writes
                    // website2 and stores a count of 3, and after the restart that entry is shown
                    // first.
                    prefsEditor.putString("website" + websiteCount, mText).commit();

                    websiteCount++;

                    prefsEditor.putInt("totalSilenced", websiteCount).commit();

                    // Starts a fresh instance and finishes this one, so the list is rebuilt from
                    // preferences. No saved state is passed, so no dialog reopens.
                    Intent restartIntent = new Intent(SilentActivity.this, SilentActivity.class);

                    startActivity(restartIntent);

                    finish();

                }

            }

        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        });

        newDialog = builder.create();

        try {

            // Asks for the keyboard to appear with the dialog. A null window only skips this step.
            newDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        } catch (NullPointerException npe) {

        }

        newDialog.show();

        inputField.requestFocus();

        // Check the validity of input

        inputField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Records the typed text and enables Create only while the field is non-empty.
            public void onTextChanged(CharSequence s, int start, int before, int after) {

                editText = inputField.getText().toString();

                newDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(inputField.getText().length() != 0);

            }

        });

        // The watcher fires only on changes, so an empty start must disable Create here. This runs
        // after show(), when the dialog's buttons exist. Restored non-empty text leaves Create
        // enabled.
        if (text.equals("")) {

            newDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(inputField.getText().length() != 0);

        }

    }

    // Dialog for editing an existing silent app

    private void showEditDialog(int position, int cursor) {

        // Stored first so onSaveInstanceState can record which row is being edited.
        editPosition = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        View myView = inflater.inflate(R.layout.layout_rename, null);

        builder.setView(myView);

        builder.setTitle(getString(R.string.edit));

        inputField = (EditText) myView.findViewById(R.id.entNewName);

        // Row clicks clear editText, so a fresh edit starts from the stored entry. Only a restore
        // from saved state keeps typed text.
        if (editText != null) {

            inputField.setText(editText);

        } else {

            inputField.setText(websites.get(position));

        }

        // A cursor of 0, as passed from a row click, places the cursor at the end of the text. A
        // saved cursor at position 0 also ends up at the end.
        if (cursor != 0) {

            inputField.setSelection(cursor);

        } else {

            inputField.setSelection(inputField.getText().length());

        }

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                String mText = inputField.getText().toString();

                if (mText.length() > 0) {

                    // Converts the display index back to a key. With 4 entries, row 0 is website3
                    // and row 3 is website0. Empty text leaves the entry unchanged.
                    prefsEditor.putString("website" + (websiteCount - 1 - position), mText).commit();

                    // From API 11 the activity is recreated in place. Older versions start a new
                    // instance and finish this one.
                    if (Build.VERSION.SDK_INT >= 11) {

                        CompatHelper.recreateActivity(SilentActivity.this);

                    } else {

                        Intent restartIntent = new Intent(SilentActivity.this, SilentActivity.class);

                        startActivity(restartIntent);

                        finish();

                    }

                }

            }

        });

        builder.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

            // Move each stored URI to the position of last one to delete (and then decrement the count)

            public void onClick(DialogInterface dialog, int id) {

                // Shifts every later key down by one. With 3 entries, deleting row 2 (key
                // website0) copies website1 into website0 and website2 into website1. website2
                // then receives website3, or an empty string if that key is absent, and lowering
                // the count hides it.
                for (int i = websiteCount - 1 - position; i < websiteCount; i++) {

                    prefsEditor.putString("website" + i, prefs.getString("website" + (i + 1), "")).commit();

                }

                websiteCount--;

                prefsEditor.putInt("totalSilenced", websiteCount).commit();

                if (Build.VERSION.SDK_INT >= 11) {

                    CompatHelper.recreateActivity(SilentActivity.this);

                } else {

                    Intent restartIntent = new Intent(SilentActivity.this, SilentActivity.class);

                    startActivity(restartIntent);

                    finish();

                }

            }

        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        });

        editDialog = builder.show();

        inputField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int after) {

                editText = inputField.getText().toString();

                editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(inputField.getText().length() != 0);

            }

        });
        if (inputField.getText().toString().equals("")) {

            editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(inputField.getText().length() != 0);

        }

    }

    // Dialog for deleting all stored silent apps

    private void showDeleteAllDialog() {

        // The count reset and the removal of every website key go through the shared editor and
        // are saved together in the single commit below.
        deleteAllDialog = new AlertDialog.Builder(context).setTitle(R.string.deleteAll).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Change all the settings and restart the activity

                prefsEditor.putInt("totalSilenced", 0);

                for (int i = 0; i < websiteCount; i++) {

                    prefsEditor.remove("website" + i);

                }

                prefsEditor.commit();

                // Restarts without saved state, so the list is rebuilt empty and the Clear button
                // starts disabled.
                Intent restartIntent = new Intent(SilentActivity.this, SilentActivity.class);

                startActivity(restartIntent);

                finish();

            }

        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        }).setIcon(android.R.drawable.ic_delete).show();

    }

}
