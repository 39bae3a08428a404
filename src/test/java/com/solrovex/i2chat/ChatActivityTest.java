/*
 * Robolectric tests that drive ChatActivity as a user would: through the keyboard view's action
 * listener, the language dialogs and the options menu. Preferences persist in SharedPreferences
 * between activity launches. newProcess clears CustomKeyboard's static singleton, so each test,
 * and each simulated restart, builds a new keyboard. firstKey reads the code of the layout's first
 * key, which tells which layout is showing: 'q' for English, 'क' for Hindi, 'க' for Tamil.
 */
package com.solrovex.i2chat;

import static org.junit.Assert.*;
import static com.solrovex.i2chat.utils.CustomKeyboard.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.quickblox.q_municate_core.utils.PrefsHelper;
import com.solrovex.i2chat.utils.CustomKeyboard;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private ActivityController<ChatActivity> chat;
	private EditText edit;
	private KeyboardView keyboardView;

	@Before
	public void newProcess() {
		// Without this reset, a keyboard and its state left over from an earlier test would be
		// reused. Calling it mid-test stands in for restarting the process.
		ReflectionHelpers.setStaticField(CustomKeyboard.class, "instance", null);
	}

	private void open(String dialogId) {
		// setup() runs create, start and resume, so the keyboard is fully wired before the test
		// touches it.
		chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("dialogId", dialogId)).setup();
		edit = chat.get().findViewById(R.id.message);
		keyboardView = chat.get().findViewById(R.id.keyboard);
	}

	private void save(String key, Object value) {
		// Writes straight to the stored keys before open, for example "CurLang" plus the dialog id
		// for a chat's language.
		new PrefsHelper(RuntimeEnvironment.getApplication()).savePref(key, value);
	}

	private void press(int code) {
		// KeyboardView's getter for its listener is protected, so it is reached by reflection.
		// Idling the looper lets any work the key posts finish before the test asserts.
		KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(keyboardView, "getOnKeyboardActionListener");
		listener.onKey(code, null);
		ShadowLooper.idleMainLooper();
	}

	private int firstKey() {
		return keyboardView.getKeyboard().getKeys().get(0).codes[0];
	}

	private List<CharSequence> settingsList() {
		press(Settings);
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	private void pick(String language) {
		// Looks up the position by label, so the test does not depend on the order of the list.
		int index = settingsList().indexOf(language);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	private ListView languageChoice() {
		// Clicks the only menu item, which opens the chooser of all supported languages.
		shadowOf(chat.get()).clickMenuItem(0);
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog().getListView();
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private EditText otherField() {
		// Adding a second field to the same parent gives focus somewhere to move and a way to take
		// focus away from the message field.
		EditText other = new EditText(chat.get());
		((ViewGroup) edit.getParent()).addView(other);
		return other;
	}

	@Test
	public void everyLayoutLoadsWithTheControlRow() {
		open("d");
		// KB_Layouts holds a row of XML layout ids per language. Every one of those layouts must
		// end with the same six control keys.
		for (int[] language : (int[][]) ReflectionHelpers.getStaticField(CustomKeyboard.class, "KB_Layouts")) {
			for (int id : language) {
				List<Keyboard.Key> keys = new Keyboard(chat.get(), id).getKeys();
				int[] controls = new int[6];
				for (int i = 0; i < 6; i++) controls[i] = keys.get(keys.size() - 6 + i).codes[0];
				assertArrayEquals(new int[] {Shift, Number, Settings, ' ', CodeDelete, Enter}, controls);
			}
		}
	}

	@Test
	public void opensWithFontSavedLanguageAndNoSoftInput() {
		open("d");
		// With nothing saved, English is used. The shared font is applied to the field, and the
		// system soft keyboard stays hidden.
		assertEquals('q', firstKey());
		assertSame(CustomKeyboard.fontface, edit.getTypeface());
		assertNotNull(CustomKeyboard.fontface);
		assertFalse(shadowOf((InputMethodManager) chat.get().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		save("CurLangt", CustomKeyboard.KB_TAMIL);
		open("t");
		assertEquals('க', firstKey());
	}

	@Test
	public void letterKeyTypesAtCursor() {
		save("CurLangh", CustomKeyboard.KB_HINDI);
		open("h");
		edit.setText("ab");
		edit.setSelection(1);
		// With the cursor at 1 in "ab", the letter is inserted between the two characters and the
		// cursor moves to 2.
		press(firstKey());
		assertEquals("aकb", edit.getText().toString());
		assertEquals(2, edit.getSelectionStart());
	}

	@Test
	public void editKeys() {
		open("d");
		edit.setText("abc");
		edit.setSelection(3);
		// Trace from cursor 3 in "abc": Left gives 2, Right gives 3, and a second Right stays at 3
		// at the end. AllLeft gives 0, and Left stays at 0. Delete at 0 removes nothing. AllRight
		// gives 3, then Delete removes 'c' and leaves the cursor at 2. Enter appends a newline and
		// moves the cursor to 3.
		int[] codes = {CodeLeft, CodeRight, CodeRight, CodeAllLeft, CodeLeft, CodeDelete, CodeAllRight, CodeDelete, Enter};
		int[] cursor = {2, 3, 3, 0, 0, 0, 3, 2, 3};
		String[] text = {"abc", "abc", "abc", "abc", "abc", "abc", "abc", "ab", "ab\n"};
		for (int i = 0; i < codes.length; i++) {
			press(codes[i]);
			assertEquals(text[i], edit.getText().toString());
			assertEquals(cursor[i], edit.getSelectionStart());
		}
		press(CodeClear);
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void focusKeys() {
		open("d");
		edit.requestFocus();
		// When the message field is the only one, Next leaves focus where it is.
		press(CodeNext);
		assertTrue(edit.hasFocus());
		EditText other = otherField();
		press(CodeNext);
		assertTrue(other.hasFocus());
		edit.requestFocus();
		press(CodePrev);
		assertTrue(other.hasFocus());
	}

	@Test
	public void shiftAndNumberSwapModesInTheSameLanguage() {
		save("CurLangt", CustomKeyboard.KB_TAMIL);
		open("t");
		// Shift and Number each toggle their own flag, giving four Tamil layouts: base 'க',
		// shifted 'அ', numbers with shift off '௧', and numbers with shift on, which begins with
		// CodePrev.
		int[] codes = {Shift, Number, Shift, Number, Number, Shift, Number, Shift};
		int[] first = {'அ', CodePrev, '௧', 'க', '௧', CodePrev, 'அ', 'க'};
		for (int i = 0; i < codes.length; i++) {
			press(codes[i]);
			assertEquals(first[i], firstKey());
		}
	}

	@Test
	public void settingsKeySwitchesLanguage() {
		save("languages", "[English, Hindi (हिन्दी)]");
		open("d");
		// Shift is pressed first so the switch starts from a shifted layout. The new language
		// still opens on its base layout.
		press(Shift);
		pick("Hindi (हिन्दी)");
		assertEquals('क', firstKey());
		assertEquals("Hindi (हिन्दी)", shadowOf(chat.get()).getOptionsMenu().getItem(0).getTitle());
	}

	@Test
	public void chosenLanguagesAreOfferedAndSurviveRestart() {
		open("d");
		ListView list = languageChoice();
		// The chooser lists 14 languages with only English checked. Checking index 7 adds Tamil,
		// and after confirming, English and Tamil are still offered after a restart.
		assertEquals(14, list.getCount());
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(7));
		list.performItemClick(null, 7, 7);
		click(AlertDialog.BUTTON_POSITIVE);
		newProcess();
		open("d");
		List<CharSequence> offered = settingsList();
		assertEquals(2, offered.size());
		assertTrue(offered.contains("Tamil (தமிழ்)"));
	}

	@Test
	public void emptyChoiceWarnsAndOffersEnglishAndCancelKeepsChoice() {
		open("d");
		// Unchecking English leaves no language chosen, which shows a toast and falls back to
		// English.
		languageChoice().performItemClick(null, 0, 0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please select atleast one Language", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("English"), settingsList());
		languageChoice().performItemClick(null, 7, 7);
		// Cancelling throws away the Tamil check that was just made.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("English"), settingsList());
	}

	@Test
	public void eachChatKeepsItsLanguageAndDraft() {
		// The language list is stored as the list's string form, "[A, B]".
		save("languages", "[English, Hindi (हिन्दी)]");
		open("a");
		pick("Hindi (हिन्दी)");
		edit.setText("hi");
		// Pausing saves chat "a"'s Hindi setting and its draft.
		chat.pause();
		open("b");
		assertEquals('q', firstKey());
		// Chat "b" has nothing saved, so it opens in English with the single-space placeholder.
		assertEquals(" ", edit.getText().toString());
		chat.pause();
		open("a");
		assertEquals('क', firstKey());
		assertEquals("hi", edit.getText().toString());
	}

	@Test
	public void cancelHidesAndFieldShowsKeyboard() {
		open("d");
		// CodeCancel hides the keyboard view. Clicking the field shows it again, and moving focus
		// away from the field and back hides it and then shows it.
		press(CodeCancel);
		assertEquals(View.GONE, keyboardView.getVisibility());
		edit.performClick();
		assertEquals(View.VISIBLE, keyboardView.getVisibility());
		EditText other = otherField();
		edit.requestFocus();
		other.requestFocus();
		assertEquals(View.GONE, keyboardView.getVisibility());
		edit.requestFocus();
		assertEquals(View.VISIBLE, keyboardView.getVisibility());
	}
}
