package com.norriren.intentprompterlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPromptActivity extends BaseActivity {
	private EditText uriField;
	private ListView browserList;
	private Uri uri;
	/**
	 * String form of each listed app's icon drawable, in row order; the adapter stores it under
	 * "img" and the view binder matches it back to a row index.
	 */
	private final ArrayList<String> iconKeys = new ArrayList<String>();
	private List<ResolveInfo> resolveInfos = null;
	private final ArrayList<HashMap<String, String>> browserItems = new ArrayList<HashMap<String, String>>();
	private String defaultAction;
	private String action;
	private String uriString;
	boolean shareEnabled;
	Intent shareIntent;
	/**
	 * Position of this app's own entry within resolveInfos, or -1 when no entry is waiting to be
	 * removed.
	 */
	private int selfIndex = -1;
	/**
	 * Set to false under the light theme; when true, the share button gets the white icon.
	 */
	boolean useLightIcons = true;

	/**
	 * Shows the share button only when the shareButton preference is on and some activity accepts
	 * a plain-text ACTION_SEND. shareIntent stays null when the preference is off, and the text
	 * watcher checks for that.
	 */
	private void setupShareButton() {
		final ImageButton shareBtn = (ImageButton) findViewById(R.id.btnShare);

		if (shareEnabled) {
			// why even set up the button if the feature is disabled?!

			shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, uriField.getText().toString());
			shareIntent.setType("text/plain");

			// check if there's any activity to handle shareIntent:
			List<ResolveInfo> acts = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER);
			if (acts.isEmpty()) {
				// if not, hide the button because it ain't got shit to do:
				shareBtn.setVisibility(View.GONE);
				// and make sure it is also disabled:
				shareBtn.setEnabled(false);
			}
			else {
				// if there IS something to handle the share intent, set up the button normally:
				shareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(Intent.createChooser(shareIntent, getString(R.string.shareTitle)));
					}
				});
			}
			// The white icon is used for the dark theme, and below API 11 whatever the theme.
			if (useLightIcons || Build.VERSION.SDK_INT < 11)
				shareBtn.setImageResource(R.drawable.ic_share_white);
		}
		else {
			// if the share button is disabled, it's gone:
			shareBtn.setVisibility(View.GONE);
		}
	}

	private void refreshBrowserList() {
		// A field that begins with the geo prefix string is opened with ACTION_VIEW when the
		// launch link was not geo; any other text goes back to the action the activity was started
		// with.
		if (uriField.getText().toString().startsWith(getString(R.string.geo)) && !(uriString.startsWith("geo"))) {
			action = Intent.ACTION_VIEW;
		}
		else {
			action = defaultAction;
		}
		iconKeys.clear();
		browserItems.clear();
		// A fresh query may not hold this app, so an index left from an earlier one must not stay.
		selfIndex = -1;
		Intent browseIntent = new Intent(action, uri);
		// From API 23, MATCH_ALL asks the platform not to filter the results, so more handlers can
		// appear in the list.
		if (Build.VERSION.SDK_INT < 23)
			resolveInfos = getApplicationContext().getPackageManager().queryIntentActivities(browseIntent, PackageManager.GET_RESOLVED_FILTER);
		else
			resolveInfos = getApplicationContext().getPackageManager().queryIntentActivities(browseIntent, PackageManager.MATCH_ALL);

		for (ResolveInfo resolveInfo: resolveInfos) {
			String label = resolveInfo.activityInfo.loadLabel(getPackageManager()).toString();
			// This app's own package gets no row. selfIndex takes the count of rows added so far,
			// which equals the entry's position in resolveInfos: results [A, self, B] give rows
			// [A, B] and selfIndex 1.
			if (!resolveInfo.activityInfo.packageName.equals(getPackageName())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", label);
				// The icon key is the drawable's toString(), used only to find the row again in
				// the binder.
				iconKeys.add(String.valueOf(resolveInfo.activityInfo.loadIcon(getPackageManager())));
				map.put("img", iconKeys.get(iconKeys.size() - 1));
				browserItems.add(map);
			}
			else
				selfIndex = iconKeys.size();
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), browserItems, R.layout.layout_list_item, new String[] {
			"img", "title"
		}, new int[] {
			R.id.imgIcon, R.id.txtBrowserName
		});

		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// resolveInfos still holds this app's own entry, while browserItems skipped it;
				// removing it at index selfIndex on the first bind lines both lists up, so row i maps
				// to resolveInfos.get(i). The reset to -1 keeps later binds from removing again.
				if (selfIndex != -1) {
					resolveInfos.remove(selfIndex);
					selfIndex = -1;
				}

				boolean result = false;
				// An icon view is bound by matching its key to an index and loading that entry's
				// icon afresh. Returning false for the title lets SimpleAdapter set the text
				// itself. An exception while loading leaves the view as it was.
				if (view.getId() == R.id.imgIcon) {

					result = true;
					for (int i = 0; i < iconKeys.size(); i++) {
						if (textRepresentation.equals(iconKeys.get(i))) {
							try {
								ImageView iv = (ImageView) view;
								if (Build.VERSION.SDK_INT >= 16)
									CompatHelper.setNotImportantForAccessibility(iv);
								iv.setImageDrawable(resolveInfos.get(i).activityInfo.loadIcon(getPackageManager()));
							} catch (Exception e) {
							}
						}
					}
				}
				return result;
			}
		});
		browserList.setAdapter(simpleAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		LocaleHelper.applyLanguagePreference(this, prefs, R.string.app_name);

		if (Build.VERSION.SDK_INT < 8 || !CompatHelper.isNightMode(getResources().getConfiguration())) {
			setTheme(R.style.AppDialogThemeLight);
			useLightIcons = false;

		}
		// Silenced sites are stored as website0 up to website(n-1), with n held in totalSilenced;
		// an empty entry never matches.
		int totalSilenced = prefs.getInt("totalSilenced", 0);
		shareEnabled = prefs.getBoolean("shareButton", true);
		defaultAction = Intent.ACTION_MAIN;
		// Without data, uri.toString() throws, and the catch leaves uri null and action unset, so
		// the block below supplies the defaults.
		try {
			Intent intent = getIntent();
			uri = intent.getData();
			uriString = uri.toString();
			action = intent.getAction();
			defaultAction = action;
		} catch (Exception e) {
		}
		if (uri == null) {
			uri = Uri.parse("http://");
			uriString = uri.toString();
			action = Intent.ACTION_VIEW;
			defaultAction = action;
		}
		// test against silenced websites
		if (totalSilenced != 0 && uri != null) {
			for (int i = totalSilenced - 1; i >= 0; i--) {
				String test = prefs.getString("website" + i, "");
				if (uri.toString().contains(test) && !test.equals(""))
					finish();
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_prompt);

		// references
		uriField = (EditText) findViewById(R.id.entURI);

		if (uri != null) {
			uriField.setText(uri.toString());
		}
		else {
			uri = Uri.parse("http://");
			uriString = "http://";
			uriField.setText(uri.toString());
		}
		// Puts the cursor at the end of the link so typing appends to it.
		uriField.setSelection(uriField.getText().length());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		browserList = (ListView) findViewById(R.id.lstBrowsers);
		browserList.setEmptyView(findViewById(R.id.txtEmpty));
		// initialize
		refreshBrowserList();

		uriField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke re-parses uri and queries the package manager again. shareIntent
				// is null only when the share preference is off.
				String currText = uriField.getText().toString();
				uri = Uri.parse(currText);

				if (shareIntent != null)
					shareIntent.putExtra(Intent.EXTRA_TEXT, currText);

				refreshBrowserList();
			}
		});
		browserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				Intent browseIntent = new Intent();
				// Position i indexes resolveInfos directly, which lines up because the binder
				// removed this app's entry. The explicit component, with the field's current text
				// and action, goes straight to that app, and finish() closes the prompt.
				browseIntent.setClassName(resolveInfos.get(i).activityInfo.applicationInfo.packageName, resolveInfos.get(i).activityInfo.name);
				browseIntent.setData(Uri.parse(uriField.getText().toString()));
				browseIntent.setAction(action);

				startActivity(browseIntent);
				finish();
			}
		});
		// Runs after uriField is assigned, because it reads the field's text for the share extra.
		setupShareButton();
	}

}
