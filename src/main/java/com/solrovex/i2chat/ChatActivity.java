/*
 * Sets up a chat screen where a CustomKeyboard types into the message field in place of the system
 * input method. Each chat's language and draft are saved and restored under the "dialogId" intent
 * extra. The draft is restored on create and saved again on every pause. The single options menu
 * item shows the current language, and selecting it opens the language chooser.
 */
package com.solrovex.i2chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.quickblox.q_municate_core.utils.PrefsHelper;
import com.solrovex.i2chat.utils.CustomKeyboard;

/**
 * The chat screen: the message field typed into by CustomKeyboard, which keeps each chat's
 * language and draft under the dialog id given in the intent extra "dialogId".
 */
public class ChatActivity extends Activity {

	private CustomKeyboard customKeyboard;
	private String dialogId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Constructing PrefsHelper makes it the shared instance that getPrefsHelper returns, so it
		// is created before the keyboard is set up.
		new PrefsHelper(this);
		dialogId = getIntent().getStringExtra("dialogId");
		EditText edit = findViewById(R.id.message);
		customKeyboard = CustomKeyboard.getCustomKeyboard(this);
		customKeyboard.init(this, edit, dialogId);
		// If the chat has no saved draft, the field gets a single space rather than empty text.
		edit.setText(customKeyboard.getChatSpecificPreference_Txt(dialogId));
		customKeyboard.setKeyboard(edit);
		customKeyboard.keyListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		customKeyboard.saveChatSpecificPreference(dialogId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(customKeyboard.getLanguageDescription(customKeyboard.getcurrentLanguage()));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only one item is ever added, so any selection opens the chooser.
		customKeyboard.showAllSupportedLangMenu(this);
		return true;
	}
}
