/*
 * Provides an in-app soft keyboard that types into an EditText through a KeyboardView and can
 * switch among fourteen language layouts, each with plain, shifted and symbol variants. The
 * expected call order is getCustomKeyboard, then init to bind the activity, field and
 * chat-specific language, then setKeyboard to attach the layout to the view and install the key
 * listener; keyListener additionally ties showing and hiding to clicks and focus on the field. The
 * layout, its mode and its language are held in static fields shared by all instances, and onKey
 * and both language dialogs rebuild the Keyboard from KB_Layouts whenever they change. Language
 * choices are persisted through PrefsHelper as a Set.toString() string, and each chat dialog
 * stores its own language code and draft text under keys derived from its id.
 */
package com.solrovex.i2chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.solrovex.i2chat.R;
import com.quickblox.q_municate_core.utils.PrefsHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds one shared instance in the static field instance, which both the constructor and
 * getCustomKeyboard assign.
 */
public class CustomKeyboard {

	/**
	 * Reassigned by the constructor and by init; dialogs, toasts, font loading and new Keyboard
	 * objects all use the activity stored here.
	 */
	private Activity activity;
	/**
	 * Set in setKeyboard by looking up R.id.keyboard; startListening and showCustomKeyboard
	 * dereference it without a null check, so they must run after that lookup.
	 */
	KeyboardView mKeyboardView;


	/**
	 * The field that typed keys edit; showCustomKeyboard replaces it, so keys always go to the
	 * EditText passed on the most recent show.
	 */
	private EditText edit;
	/**
	 * The view passed to setKeyboard; its window token is used to hide the system soft input,
	 * including when focus returns in keyListener.
	 */
	private View view;
	private String size_Selected;


	// General Key codes
	public final static int CodeCancel = -3;
	public final static int Settings = 61440;
	public final static int Shift = -1;

	//  Key codes custom keyboard
	public final static int CodePrev  = 55000;
	public final static int CodeAllLeft = 55001;
	public final static int CodeLeft =55002;
	public final static int CodeRight =55003;
	public final static int CodeAllRight =55004;
	public final static int CodeNext =55005;
	public static final int CodeClear = 55006;
	/**
	 * The platform delete code, so it matches layouts that use the standard delete key code.
	 */
	public final static int CodeDelete = Keyboard.KEYCODE_DELETE;


	// Keyboard status modes
	private static final int KB_MODE_ALPHA_SHIFT =0;
	/**
	 * The four mode constants are column indexes into each row of KB_Layouts, so their values must
	 * stay 0 to 3 in this order.
	 */
	private static final int KB_MODE_SYM_SHIFT =1;
	private static final int KB_MODE_ALPHA = 2;
	private static final int KB_MODE_SYM =3;
	public static final int Number = 61957;
	public static final int Enter = 10;

	// Language selection
	public static final int KB_ENGLISH = 0;
	public static final int KB_GUJARATI = 1;
	public static final int KB_HINDI = 2;
	public static final int KB_KANNADA = 3;
	public static final int KB_MALAYALAM = 4;
	public static final int KB_NEPALI = 5;
	public static final int KB_SINHALA = 6;
	public static final int KB_TAMIL = 7;
	public static final int KB_TELUGU = 8;
	public static final int KB_BENGALI = 9;
	public static final int KB_MARATHI = 10;
	public static final int KB_PUNJABI = 11;
	public static final int KB_ORIYA =   12;
	public static final int KB_ASAMIYA = 13;

	// Menu descriptions, indexed by the KB_ language codes
	static String[] LangCodeDesc = { "English","Gujarati", 
		"Hindi (हिन्दी)", "Kannada (ಕನ್ನಡ)","Malayalam (മലയാളം)",
		"Nepali (नेपाली)",  "Sinhalese","Tamil (தமிழ்)","Telugu (తెలుగు)",
		"Bengali (বাঙালি)","Marathi (मराठी)","Punjabi", "Oriya","Assamese (অসমীয়া)" };

	/**
	 * Static, so a language or mode change made through one instance is seen by every other.
	 */
	static Keyboard currentKeyboard;
	static InputMethodManager mgr;
	private static CustomKeyboard instance;

	AlertDialog.Builder lanBuilder;
	static int allUnchecked = 0 ;
	
	static Boolean okClicked = false;
	public static Typeface fontface;
	
	

	/**
	 * Holds language descriptions exactly as written in LangCodeDesc, not KB_ codes, because both
	 * dialogs map entries back to positions with indexOf on that array.
	 */
	Set<String> Selected_choices;
	/**
	 * One flag per LangCodeDesc entry.
	 */
	boolean[] checkedItems = new boolean[LangCodeDesc.length];

	public CustomKeyboard(Activity context) {
		instance = this;
		activity =context;
	
		// Only an initial value; showAllSupportedLangMenu clears every flag and rebuilds them from
		// Selected_choices before showing the dialog.
		checkedItems[KB_ENGLISH]=true;
		// The default "[English]" has the same bracketed shape that saveSharedPreferencesLang
		// writes, so the parsing below handles both alike.
		String savedChoices = PrefsHelper.getPrefsHelper().getPref("languages","[English]");

		// Stored as Set.toString(), e.g. "[English, Hindi]"
		String[] savedChoicesArray = savedChoices.substring(1, savedChoices.length()-1).split(", ");

		 // A saved "[]" gives a substring of "", which splits into one empty string; the length
		 // check below drops it and the set stays empty until showLanguageOptionsMenu adds
		 // English.
		 Selected_choices  = new HashSet<String>();
		 
		 if (savedChoicesArray.length == 0)
		 {
			 Selected_choices.add("English"); // No selection, default is English
		 }
		 // Trimming and skipping empty pieces lets stray spaces or empty entries in the saved
		 // string be ignored rather than stored as names.
		 for(int i = 0; i<savedChoicesArray.length;i++)
		 {
			 savedChoicesArray[i] =savedChoicesArray[i].trim(); 
			 if (savedChoicesArray[i].length()>0)
			 {
				 Selected_choices.add(savedChoicesArray[i]);
			 }
		 }
		 System.out.println("hyyyyalice inside  CustomKeyboard"+Selected_choices );
	}
	
	
	/**
	 * Once an instance exists, context is ignored here. The activity is refreshed only by init or a
	 * new constructor call.
	 */
	public static CustomKeyboard getCustomKeyboard(Activity context)
	{
		// The context argument is used only on the first call; after that the existing instance is
		// returned unchanged.
		if (instance==null)
		{
			instance = new CustomKeyboard(context);
		}

		return instance;
	}	
	
	public String getLanguageDescription(int LangCode) {
		// Maps a KB_ code to its LangCodeDesc entry; any code outside 0 to 13 falls through to the
		// English entry, so callers never index past the array.
		switch  (LangCode) {
			case KB_BENGALI:
				return LangCodeDesc[KB_BENGALI];
			case KB_ASAMIYA:
				return LangCodeDesc[KB_ASAMIYA];
			case KB_GUJARATI:
				return LangCodeDesc[KB_GUJARATI];
			case KB_HINDI:
				return LangCodeDesc[KB_HINDI];
			case KB_KANNADA:
				return LangCodeDesc[KB_KANNADA];
			case KB_MALAYALAM:
				return LangCodeDesc[KB_MALAYALAM];
			case KB_MARATHI:
				return LangCodeDesc[KB_MARATHI];
			case KB_NEPALI:
				return LangCodeDesc[KB_NEPALI];
			case KB_ORIYA:
				return LangCodeDesc[KB_ORIYA]; 
			case KB_PUNJABI:
				return LangCodeDesc[KB_PUNJABI]; 
			case KB_ENGLISH:
				return LangCodeDesc[KB_ENGLISH];
			case KB_SINHALA:
				return LangCodeDesc[KB_SINHALA];
			case KB_TAMIL:
				return LangCodeDesc[KB_TAMIL];
			case KB_TELUGU:
				return LangCodeDesc[KB_TELUGU];
			default:
				return LangCodeDesc[KB_ENGLISH];
		}
		
	}

	// Per language: alpha shift, symbols shift, alpha, symbols (indexed by KB_MODE_*)
	private static final int[][] KB_Layouts =
			{
					{	R.xml.phonetic_shift,
							R.xml.phonetic_symbols_shift,
							R.xml.phonetic,
							R.xml.phonetic_symbols },
					{	R.xml.gurjarati_inscript_shift,
							R.xml.gurjarati_inscript_symbols_shift,
							R.xml.gurjarati_inscript,
							R.xml.gurjarati_inscript_symbols },
					{	R.xml.hindi_inscript_shift,
							R.xml.hindi_inscript_symbols_shift,
							R.xml.hindi_inscript,
							R.xml.hindi_inscript_symbols },
					{	R.xml.kannada_inscript_shift,
							R.xml.kannada_inscript_symbols_shift,
							R.xml.kannada_inscript,
							R.xml.kannada_inscript_symbols },
					{	R.xml.malayalam_inscript_shift,
							R.xml.malayalam_inscript_symbols_shift,
							R.xml.malayalam_inscript,
							R.xml.malayalam_inscript_symbols },
					{	R.xml.nepali_inscript_shift,
							R.xml.nepali_inscript_symbols_shift,
							R.xml.nepali_inscript,
							R.xml.nepali_inscript_symbols },
					{	R.xml.simhala_inscript_shift,
							R.xml.simhala_symbols_shift,
							R.xml.simhala_inscript,
							R.xml.simhala_symbols },
					{	R.xml.tamil_inscript_shift,
							R.xml.tamil_inscript_symbols_shift,
							R.xml.tamil_inscript,
							R.xml.tamil_inscript_symbols },
					{	R.xml.telugu_inscript_shift,
							R.xml.telugu_inscript_symbols_shift,
							R.xml.telugu_inscript,
							R.xml.telugu_inscript_symbols },
					{	R.xml.bengali_inscript_shift,
							R.xml.bengali_inscript_symbols_shift,
							R.xml.bengali_inscript,
							R.xml.bengali_inscript_symbols },
					{	R.xml.marathi_inscript_shift,
							R.xml.hindi_inscript_symbols_shift,
							R.xml.marathi_inscript,
							R.xml.hindi_inscript_symbols },
					{	R.xml.punjabi_inscript_shift,
							R.xml.punjabi_inscript_symbols_shift,
							R.xml.punjabi_inscript,
							R.xml.punjabi_inscript_symbols },
					{	R.xml.oriya_inscript_shift,
							R.xml.oriya_inscript_symbols_shift,
							R.xml.oriya_inscript,
							R.xml.oriya_inscript_symbols },
					{	R.xml.asmiya_inscript_shift,
							R.xml.bengali_inscript_symbols_shift,
							R.xml.asamiya_inscript,
							R.xml.bengali_inscript_symbols }
			};

	/**
	 * Static together with currentLanguage; these two values pick the row and column of KB_Layouts
	 * for every Keyboard built in this class.
	 */
	private static int currentStatus = KB_MODE_ALPHA; 
	private static int currentLanguage = KB_ENGLISH;


	/**
	 * Must run before setKeyboard, which shows the currentKeyboard and edit assigned here.
	 */
	public void init(Activity context,EditText et,String dialogId){
		System.out.println("alice inside init");
		activity=context;
		edit=et;
		// The typeface is loaded from the app's assets and applied to the field, so typed script
		// renders with that font rather than the system default.
		fontface = Typeface.createFromAsset(activity.getBaseContext().getAssets(), "fonts/myfont.ttf");
		edit.setTypeface(fontface);
		System.out.println("dave...............font "+fontface);
		// Restores the language last saved for this chat dialog, or KB_ENGLISH if none was saved;
		// the mode always restarts at plain alpha.
		currentLanguage = getChatSpecificPreference_Lang( dialogId);    
		currentStatus = KB_MODE_ALPHA; 
		// Example: a dialog saved with code 2 (KB_HINDI) in mode 2 (KB_MODE_ALPHA) loads
		// R.xml.hindi_inscript.
		currentKeyboard = new Keyboard(activity,KB_Layouts[currentLanguage][currentStatus]);
	}
	
	private int ht;

	/**
	 * Attaches the prepared layout to the view, shows it and installs the key handler; any
	 * exception, such as a missing keyboard view, is printed and the method returns without
	 * rethrowing.
	 */
	public void setKeyboard(View v){
		try{
			view=v;
			mKeyboardView=activity.findViewById(R.id.keyboard);
			System.out.println("alice inside customKeyboard setkeyboard");
			mKeyboardView.setKeyboard(currentKeyboard);
			// Disabling the key preview means no popup appears above a pressed key.
			mKeyboardView.setPreviewEnabled(false);
			showCustomKeyboard(view, edit);
			startListening();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public int getcurrentLanguage()
	{
		System.out.println("cur lang is " + currentLanguage + " ("+ getLanguageDescription(currentLanguage) +")");
		return currentLanguage;
	}
	
	public int getDefaultLanguage()
	{	
		return KB_ENGLISH;
	}
	
	/**
	 * Returns the field's live Editable, so later edits show through it; before init has set a
	 * field it returns a new empty builder.
	 */
	public Editable getCurrentText(){

		Editable sharedStr;

		if (edit !=null)
		{
			System.out.println("shared text is " + edit.getText() );
			sharedStr = edit.getText();
		} else
		{
			sharedStr = new SpannableStringBuilder("");
		}

		return sharedStr;
	}

	/**
	 * Optional wiring that shows the custom keyboard on click or focus and hides it when focus
	 * leaves, each time also dismissing the system input method.
	 */
	public void keyListener(){
		System.out.println("alice inside keylisyemer");
        edit.setOnClickListener(new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
			System.out.println("Alice inside customkyboard onclick");
			((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    showCustomKeyboard(v,edit);
		}
        }); 
     
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

        	  @Override
        	  public void onFocusChange(View v, boolean hasFocus) {
        	    if (hasFocus) {
        	    	System.out.println("alice has focus");
        	    	((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
        	    			.hideSoftInputFromWindow(v.getWindowToken(), 0);
        			
        	    	// Passes the stored view rather than v, so the system keyboard is hidden again
        	    	// with the token of the view given to setKeyboard.
        	    	showCustomKeyboard(view,edit);
        	    	
        	    } else {
        	    	System.out.println("alice has no focus");
        	    	((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
        	    			.hideSoftInputFromWindow(v.getWindowToken(), 0);
        	    	hideCustomKeyboard();
        	    }
        	  }
        	});
	}

	/**
	 * Relies on view and mKeyboardView already being assigned by setKeyboard; every callback
	 * except onKey only hides the system soft input again.
	 */
	public void startListening() {
		System.out.println("alice inside startListening");
		((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
        
		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void swipeUp() {
				System.out.println("alice inside swipeup");
				
			}

			@Override
			public void swipeRight() {
				((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				System.out.println("alice inside swipeRight");
				
			}

			@Override
			public void swipeLeft() {
				((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				System.out.println("alice inside swipeleft");
				
			}

			@Override
			public void swipeDown() {
				((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				System.out.println("alice inside swipeDown");
				
			}

			@Override
			public void onText(CharSequence text) {
				((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				System.out.println("alice inside onText");
				
			}

			@Override
			public void onRelease(int primaryCode) {
				((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				System.out.println("alice inside onRelease");
				
			}

			@Override
			public void onPress(int primaryCode) {
				((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				System.out.println("alice inside onPress");
				
			}

			// Edits act on the selection start only; with a range selected, delete removes the
			// character before its start and other text is inserted there, so the selected text
			// stays.
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {

				final Editable editable = edit.getText();
				System.out.println("alice shared inside onkey"+editable);
				int start = edit.getSelectionStart();

				switch (primaryCode) {
					case CodeCancel:
						hideCustomKeyboard();
						break;
					case CodeDelete:
						// Removes one character before the cursor; at position 0 nothing happens.
						if (editable != null && start > 0) editable.delete(start - 1, start);
						break;
					case Settings:
						showLanguageOptionsMenu();
						break;
	
					// Shift toggles between a mode and its shifted twin, keeping plain versus
					// symbol: for example mode 2 (alpha) becomes 0 (alpha shift) and 3 (symbols)
					// becomes 1 (symbols shift).
					case Shift:
						switch (currentStatus) {
						case KB_MODE_ALPHA_SHIFT:
							currentStatus = KB_MODE_ALPHA;
							break;

						case KB_MODE_SYM_SHIFT:
							currentStatus = KB_MODE_SYM;
							break;

						case KB_MODE_ALPHA:
							currentStatus = KB_MODE_ALPHA_SHIFT;
							break;

						case KB_MODE_SYM:
							currentStatus = KB_MODE_SYM_SHIFT;
							break;}

						// A new Keyboard is built from the resource and set on the view, because
						// the view keeps showing the old layout until setKeyboard is called.
						currentKeyboard = new Keyboard(activity, KB_Layouts[currentLanguage][currentStatus]);
						System.out.println("bob primary code is shift");
						System.out.println("bob keyboard status is assigned to " + currentStatus);
						System.out.println("bob current keyboard is number " + currentLanguage);
						System.out.println("bob language s " + getLanguageDescription(currentLanguage));

						mKeyboardView.setKeyboard(currentKeyboard);

						break;
						/*
							If the key is the Next key...
						 */
						case CodeNext: {
							// Moves focus to the next focusable view; when there is none, focus
							// stays put.
							View field = edit.focusSearch(View.FOCUS_FORWARD);
							if (field != null) field.requestFocus();
							break;
						}
						/*
							If the key is the Previous key...
						 */
						case CodePrev: {
							View field = edit.focusSearch(View.FOCUS_BACKWARD);
							if (field != null) field.requestFocus();
		
							break;
						}
						/*
							If the key is the Clear key...
						 */	
						case CodeClear:              
							if (editable != null) editable.clear();
							break;
						/*
							If the key is the Left key...
						 */	
						case CodeLeft: 
							// Moves the cursor one place left or right, bounded by 0 and the text
							// length, so it never goes past either end.
							if (start > 0) edit.setSelection(start - 1);
							break;
						
						/*
							If the key is the Right key...
						 */	
						case CodeRight:
							if (start < edit.length()) edit.setSelection(start + 1);
							break;
						/*
							If the key is the All Left key...
						 */
						case CodeAllLeft: 
							edit.setSelection(0);
							break;
						/*
							If the key is the All Right key...
						 */	
						case CodeAllRight: 
							edit.setSelection(edit.length());
							break;
	
						// The number key toggles between letters and symbols while keeping the
						// shift state: mode 0 goes to 1, 1 to 0, 2 to 3 and 3 to 2.
						case Number:
							System.out.println("bob primary code is number");
							switch (currentStatus) {
							case KB_MODE_ALPHA_SHIFT:
								currentStatus = KB_MODE_SYM_SHIFT;
								break;

							case KB_MODE_SYM_SHIFT:
								currentStatus = KB_MODE_ALPHA_SHIFT;
								break;

							case KB_MODE_ALPHA:
								currentStatus = KB_MODE_SYM;
								break;

							case KB_MODE_SYM:
								currentStatus = KB_MODE_ALPHA;
								break;
							}

							currentKeyboard = new Keyboard(activity, KB_Layouts[currentLanguage][currentStatus]);
							System.out.println("bob keyboard status is assigned to " + currentStatus);
							System.out.println("bob current keyboard is number " + currentLanguage);
							System.out.println("bob language s " + getLanguageDescription(currentLanguage));

							mKeyboardView.setKeyboard(currentKeyboard);

							break;		

						// Uses the platform newline code, 10, and inserts a line break at the
						// cursor.
						case Enter:
							int position = edit.getSelectionStart();
				            edit.getText().insert(position, "\n");
				            // Moves the cursor past the inserted newline, so typing continues on
				            // the new line.
				            edit.setSelection(position+1);
				            break;

				/*
					Else, it is a character to be written to the 
					EditText			
				 */
				default:                 
					System.out.println("bob inside insert charecter");				
					// Every other code is taken as one UTF-16 character; for example a key code of
					// 97 inserts "a".
					editable.insert(start, Character.toString((char) primaryCode));
			}

			}
		});
	}
	
	/**
	 * Hide the custom keyboard
	 */
	public void hideCustomKeyboard() {
		// Safe to call before setKeyboard, because it checks for a null view; the view is also
		// disabled, not just hidden.
		if (mKeyboardView != null) {

			mKeyboardView.setVisibility(View.GONE);
			mKeyboardView.setEnabled(false);
		}
	}
	
	/**
	 * Make the Custom keyboard visible, if hidden
	 */
	public void showCustomKeyboard(View v,EditText et) {

		System.out.println("alice bob inside show custom keyboard");
		// Rebinds the target field before showing, so key presses go into et from now on.
		edit=et;
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);
		// A null view skips only hiding the system keyboard; the custom keyboard is still made
		// visible.
		if (v != null) {
			System.out.println("alice v is not null");
			((InputMethodManager) activity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * Lets the user choose which languages appear in the switcher; only OK saves the result.
	 */
	public void showAllSupportedLangMenu(final Activity myActivity){

		// Resetting every flag first means toggles left over from a cancelled dialog do not show
		// up next time; the flags are rebuilt from Selected_choices alone.
		for (int i =0; i<=LangCodeDesc.length-1 ; i++)
		{
			checkedItems[i]=false;
		}
		
		System.out.println("haaaa activity is: "+myActivity.toString());
		lanBuilder = new AlertDialog.Builder(myActivity);
		System.out.println("haaaaaaaaa activity isssssssssssssss: "+myActivity.getTaskId());
		lanBuilder.setCancelable(true); 
		lanBuilder.setTitle("Select Language");

		Iterator<String> i = Selected_choices.iterator(); 
		System.out.println("size: "+Selected_choices.size());
		while (i.hasNext()) 
		{
			String selectedLang = i.next();
			int index = Arrays.asList(LangCodeDesc).indexOf(selectedLang);
			System.out.println("hyyyyindex: "+selectedLang);
			System.out.println("index: "+index);
			// A saved name missing from LangCodeDesc gives an index of -1 and is skipped, so it is
			// never shown as checked.
			if (index > -1)
			{
				checkedItems[index] = true;
			}
		}


		// The dialog writes each toggle into checkedItems itself, so this listener has no code and
		// the OK handler reads the array directly.
		lanBuilder.setMultiChoiceItems(LangCodeDesc, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int indexSelected,
							boolean isChecked) {
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {			
						int j = 0; // Counter for total number checked
						Selected_choices.clear();
						// Exits on the first checked flag with allUnchecked at 0; it stays 1 only
						// if all fourteen flags are false.
						for (int i = 0; i <= checkedItems.length - 1; i++) 
						{
							if (checkedItems[i]) {
								allUnchecked=0;
								System.out.println("unchecked is" + checkedItems[i] +"allunchecked s "+ allUnchecked);
								break;
							}
							allUnchecked=1;								
							System.out.println("checked is" +  checkedItems[i] +"allunchecked s " + allUnchecked);
	
						}
						okClicked=true;
						// Rebuilds the set from the checked flags in LangCodeDesc order; j counts
						// the languages added.
						for (int i = 0; i <= LangCodeDesc.length-1 ; i++) {
							if (checkedItems[i] ) {
								Selected_choices.add(LangCodeDesc[i]);
								System.out.println("i is " + i +"j is " + j+Selected_choices);
								j++;
								System.out.println("bob i is " + i +"j is " + j+Selected_choices+"Selected");
							}
						}
						// With nothing checked, the toast is shown but the now empty set is still
						// saved below, as "[]".
						if (allUnchecked==1)	{
							System.out.println("all are unchecked"+ String.valueOf(activity));
							System.out.println("all are unchecked"+ activity.getApplicationContext());
							Toast toast = Toast.makeText(activity.getApplicationContext(),
									"Please select atleast one Language", Toast.LENGTH_SHORT);
							toast.show();		
							allUnchecked=0;
						}					
						saveSharedPreferencesLang();
						lanBuilder = null;
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					// Cancelling leaves Selected_choices and the saved preference unchanged.
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						lanBuilder = null;
					}
				});	
		lanBuilder.create();
	
		lanBuilder.show();

	}	
	
	public void showLanguageOptionsMenu(){
		System.out.println("default lang is   " + currentLanguage + " ("+ getLanguageDescription(currentLanguage) +")");
		
		
		// This block to populate options for language selector sub menu
		// choices is the same set as Selected_choices, not a copy. The English default added below
		// changes the shared set, though it is not saved here.
		Set<String> choices = Selected_choices;
		// An empty set here, such as after a saved "[]", gets English added so the menu always has
		// at least one entry.
		if (choices.size()==0)
		{
			System.out.println("bob inside CustomKeyboard choices s "  + choices +"size" + choices.size());
			choices.add("English"); // No selection, default is English
			System.out.println("bob inside CustomKeyboard choices after add s "  + choices +"size" + choices.size());
		}
		// offeredLanguages is a field because the click listener below reads it by position. HashSet
		// order is not fixed, so the item order can vary.
		offeredLanguages = choices.toArray(new String [choices.size ()]);
		 System.out.println("converted to array");

		 for (int i = 0; i<offeredLanguages .length; i++) {
			System.out.println("options are " + offeredLanguages[i]); }
		
		// A local builder is created here instead of using the lanBuilder field, so this dialog
		// does not affect the one in showAllSupportedLangMenu.
		AlertDialog.Builder lanBuilder = new AlertDialog.Builder(activity);
		lanBuilder.setCancelable(true);
		lanBuilder.setTitle("Select Language");
		lanBuilder.setItems(offeredLanguages , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("Selected lang is  " + offeredLanguages [which]);
				// Turns the picked name back into its KB_ code; because LangCodeDesc is indexed by
				// those codes, "Tamil (தமிழ்)" gives 7.
				int LangIndex =  Arrays.asList(LangCodeDesc).indexOf(offeredLanguages [which]);
				currentLanguage = LangIndex; 
				System.out.println("Selected lang is  " + currentLanguage  + " ("+ getLanguageDescription(currentLanguage) +")");
				// Switching language always starts in plain alpha mode, so a leftover shift or
				// symbol state does not carry over.
				currentStatus = KB_MODE_ALPHA;
				currentKeyboard = new Keyboard(activity, KB_Layouts[currentLanguage][KB_MODE_ALPHA]);
				if (mKeyboardView != null) {
					mKeyboardView.setKeyboard(currentKeyboard);
				}
				System.out.println("Selected lang is last  " + currentLanguage );
				// Asks the activity to rebuild its options menu, so any menu text that shows the
				// current language is updated.
				activity.invalidateOptionsMenu();
				
			}
		});
		lanBuilder.create();
		lanBuilder.show();
}
	public void saveSharedPreferencesLang(){
		System.out.println("Inside okClicked");
		// Set.toString() produces the bracketed, ", "-separated form that the constructor splits;
		// for example "[English, Tamil (தமிழ்)]".
		PrefsHelper.getPrefsHelper().savePref("languages", Selected_choices.toString());
		
		 System.out.println("hyyyyalice inside saveSharedPreferencesLang"+Selected_choices.toString() );
		
	}
	
	/**
	 * Filled by showLanguageOptionsMenu and read by its item listener, so a selected position maps
	 * to the array that built the list.
	 */
	String [] offeredLanguages ;
	
	/**
	 * Stores the current language and draft text for one chat, to be read back by the two getters
	 * below when that dialog reopens.
	 */
	public void saveChatSpecificPreference(String dialogId)
	{	
		System.out.println("carol Inside saveChatSpecificPreference " +dialogId);
		PrefsHelper prefsHelper = PrefsHelper.getPrefsHelper();
		// The key is "CurLang" followed by the dialog id; init reads the same key through
		// getChatSpecificPreference_Lang.
		prefsHelper.savePref("CurLang"+dialogId , getcurrentLanguage()); 
		// The draft text is stored under the bare dialog id; before init has set a field it saves
		// an empty string.
		prefsHelper.savePref(""+dialogId , getCurrentText().toString());
		System.out.println("carol Inside SharedPreference put cur lang is " + getcurrentLanguage() + " text is " + getCurrentText().toString());
	}
	public int getChatSpecificPreference_Lang(String dialogId)
	{
		// Falls back to KB_ENGLISH (0) when nothing was saved for this dialog.
		int DialogLang = PrefsHelper.getPrefsHelper().getPref("CurLang"+dialogId, getDefaultLanguage());
		System.out.println("getChatSpecificPreference_Lang DialogID " + dialogId + ", cur lang is " + DialogLang );
		return DialogLang;
	}
	public String getChatSpecificPreference_Txt(String dialogId)
	{
		// Falls back to a single space, not an empty string, when no draft was saved.
		String DialogTxt = PrefsHelper.getPrefsHelper().getPref(""+dialogId, " ");
		System.out.println("getChatSpecificPreference_Txt DialogID " + dialogId + ", cur txt is " + DialogTxt );
		return DialogTxt ;
	}
	
}
