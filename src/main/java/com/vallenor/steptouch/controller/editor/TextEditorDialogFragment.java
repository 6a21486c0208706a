/*
 * A full-screen dialog fragment for entering overlay text in a chosen color and font, which
 * returns the result to its host activity through OnTextLayerCallback. onCreateView binds the
 * views, wires the clicks and builds both horizontal pickers from the Assetmanager lists.
 * onViewCreated then loads the starting text from the arguments; if a color or font name was set
 * through the setters beforehand, it scrolls the pickers to that choice and applies it to the edit
 * field. Picker clicks update the chosen color and font fields, and the save button passes those
 * fields and the trimmed text to the callback before dismissing.
 */
package com.vallenor.steptouch.controller.editor;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.ColorsHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.FontsHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.application.PolaroidApplication;
import com.vallenor.steptouch.controller.manager.Assetmanager;
import com.vallenor.steptouch.model.screen.edit.Colors;
import com.vallenor.steptouch.model.screen.edit.Fonts;
import com.vallenor.steptouch.view.activity.DemoEditPhotoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TextEditorDialogFragment extends DialogFragment implements View.OnClickListener, ColorsHorizontalRecyclerAdapter.OnColorClickListener, FontsHorizontalRecyclerAdapter.OnFontClickListener {


    private FrameLayout colorFrameLayout, fontFrameLayout;
    LinearLayout mainTextLayout;

    private EditText editText;
    private OnTextLayerCallback callback;
    public static final String ARG_TEXT = "editor_text_arg";
    private ImageView selectedColorImageView;


    /**
     * -1, which as an ARGB int is opaque white, means no color was preselected, and onViewCreated
     * then skips syncing the color picker.
     */
    private int selectedTextColor = -1;
    private Typeface selectedFont;
    private String fontStringName;

    /**
     * Incremented before each name comparison in onViewCreated, so the first font in the list maps
     * to index 0.
     */
    int fontCounter = -1;


    private ImageView cancelTextImageView;
    private Button saveTextButton;


    private TextView fontTextView;

    private RecyclerView colorRecyclerView;
    private RecyclerView fontRecyclerView;
    public ColorsHorizontalRecyclerAdapter colorsHorizontalRecyclerAdapter;
    public FontsHorizontalRecyclerAdapter fontsHorizontalRecyclerAdapter;
    private ArrayList<Colors> colorsEditingOptionsList;
    private ArrayList<Fonts> fontsEditingOptionsList;

    private int[] colorsOptionsImageArray = {R.drawable.ic_colors_circle_placeholder};

    /**
     * Static, so it is shared by every instance; getInstance overwrites it on each call.
     */
    static DemoEditPhotoActivity demoEditPhotoActivity;

    /**
     * The chosen color value, sent to the callback as mColorCode; it stays -1 until a color is
     * picked or synced from selectedTextColor.
     */
    private int colorcode = -1;

    /**
     * Positions in the color and font picker lists that are sent back on save; both stay 0 when
     * nothing is chosen.
     */
    int colorPosition = 0, fontPosition = 0;
    Typeface typeface;

    public EditText getEditText() {
        return editText;
    }

    public interface OnTextLayerCallback {
        /**
         * From the save click: colorCode receives the picker position, mColorCode the color value,
         * fontCode the font position and fontStringName the asset file name.
         */
        void textChanged(int colorCode, String text, int mColorCode, Typeface mTypeface, int fontCode, String fontStringName);
    }

    @Deprecated
    public TextEditorDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The starting text travels in the arguments Bundle under ARG_TEXT, so onViewCreated can read
     * it back.
     */
    public static TextEditorDialogFragment getInstance(String text, DemoEditPhotoActivity photoActivity) {
        TextEditorDialogFragment textEditorDialogFragment = new TextEditorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        textEditorDialogFragment.setArguments(args);
        demoEditPhotoActivity = photoActivity;
        return textEditorDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the callback; otherwise attaching fails right away
        // instead of failing later on save.
        if (!(activity instanceof OnTextLayerCallback)) {
            throw new IllegalStateException(activity.getClass().getName()
                    + " must implement " + OnTextLayerCallback.class.getName());
        }
        callback = (OnTextLayerCallback) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text, container, false);

        initializeViews(view);
        registerEvents();

        // Building the adapters here fills colorsEditingOptionsList and fontsEditingOptionsList,
        // which onViewCreated reads right after.
        setColorsHorizontalScrollView();
        setFontsHorizontalScrollView();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String inputstring = "";

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null when the key is absent; setText(null) then shows an
            // empty field.
            inputstring = args.getString(ARG_TEXT);
        }


        // With no preselected font name, the first font asset becomes the default; an empty font
        // list throws IndexOutOfBoundsException here.
        if (fontStringName == null) {
            fontStringName = fontsEditingOptionsList.get(0).getFontString();
        }

        editText = (EditText) view.findViewById(R.id.editText);
        initWithTextEntity(inputstring);


        // Runs only when the field starts out non-empty, that is, when existing text is being
        // edited; the cancel icon stays hidden until the first edit.
        if (!editText.getText().toString().equals("") && editText.getText().toString().length() != 0) {
            saveTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_empty_text_editing));

            if (inputstring != null && inputstring != "") {
                saveTextButton.setText(getResources().getString(R.string.lbl_done));
            } else {
                saveTextButton.setText(getResources().getString(R.string.cancel));

            }
            cancelTextImageView.setImageResource(R.drawable.ic_image_cross);
            cancelTextImageView.setVisibility(View.GONE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text shows the done label and a back arrow. Empty text shows the
                // cancel label and hides the icon, and saving in that state only dismisses.
                if (s.length() != 0) {
                    saveTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_empty_text_editing));
                    saveTextButton.setText(getResources().getString(R.string.lbl_done));
                    cancelTextImageView.setImageResource(R.drawable.ic_back_arrow);
                    cancelTextImageView.setVisibility(View.VISIBLE);
                } else {
                    saveTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_empty_text_editing));
                    saveTextButton.setText(getResources().getString(R.string.cancel));
                    cancelTextImageView.setImageResource(R.drawable.ic_image_cross);
                    cancelTextImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.isAcceptingText();

        // Every entry whose color equals the preselected one is applied in turn, so with duplicate
        // colors the last match decides the highlighted position.
        if (selectedTextColor != -1 && colorsEditingOptionsList != null) {
            for (int i = 0; i < colorsEditingOptionsList.size(); i++) {
                if (colorsEditingOptionsList.get(i).getColorCode() == selectedTextColor) {
                    colorRecyclerView.getLayoutManager().scrollToPosition(i);
                    colorsHorizontalRecyclerAdapter.globalPosition = i;
                    colorsHorizontalRecyclerAdapter.notifyDataSetChanged();
                    colorPosition = i;
                    colorcode = colorsEditingOptionsList.get(i).getColorCode();
                    editText.setTextColor(colorsEditingOptionsList.get(i).getColorCode());
                }
            }

        }

        // The first font whose file name matches is applied and the loop stops. With no match,
        // typeface stays null and fontPosition stays 0.
        for (Fonts fonts : fontsEditingOptionsList) {
            fontCounter++;

            if (fonts.getFontString().equals(fontStringName)) {
                fontRecyclerView.getLayoutManager().scrollToPosition(fontCounter);
                fontsHorizontalRecyclerAdapter.globalPosition = fontCounter;
                fontsHorizontalRecyclerAdapter.notifyDataSetChanged();
                fontPosition = fontCounter;
                // Fonts are loaded from the assets fonts/ folder by their file name.
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fonts.getFontString());
                editText.setTypeface(typeface);
                break;
            }
        }

    }


    private void initWithTextEntity(String inputString) {
        editText.setText(inputString);
        // The selection is posted so that it runs after the new text is laid out, putting the
        // cursor after the last character.
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    Selection.setSelection(editText.getText(), editText.length());
                }
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // These only request a collection; the runtime is free to ignore them.
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set on the dialog, which happens
        // after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // A semi-transparent black full-screen window with a dim amount of 0.5 behind it.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                WindowManager.LayoutParams windowParams = window.getAttributes();

                window.setDimAmount(0.5f);

                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that focus and the soft keyboard are requested once the field is attached. If
        // the fragment has lost its activity, the application context supplies the input method
        // service, and any exception is printed and leaves the keyboard hidden.
        editText.post(new Runnable() {
            @Override
            public void run() {
                setEditText(true);
                editText.requestFocus();

                InputMethodManager imm = null;
                try {
                    if (getActivity() != null) {
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    } else {
                        imm = (InputMethodManager) PolaroidApplication.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * false first drops focus and any pending IME composition, then makes the field unfocusable;
     * true only makes it focusable again.
     */
    private void setEditText(boolean status) {
        if (!status) {
            editText.clearFocus();
            editText.clearComposingText();
        }
        editText.setFocusableInTouchMode(status);
        editText.setFocusable(status);
    }

    /**
     * Must run before registerEvents and the picker setup, which use these view references.
     */
    private void initializeViews(View view) {
        colorFrameLayout = (FrameLayout) view.findViewById(R.id.colorFrameLayout);
        fontFrameLayout = (FrameLayout) view.findViewById(R.id.fontFrameLayout);
        mainTextLayout = (LinearLayout) view.findViewById(R.id.mainTextLayout);
        fontTextView = (TextView) view.findViewById(R.id.fontTextView);

        cancelTextImageView = (ImageView) view.findViewById(R.id.cancelTextImageView);
        saveTextButton = (Button) view.findViewById(R.id.saveTextButton);

        colorRecyclerView = (RecyclerView) view.findViewById(R.id.colorRecyclerView);

        fontRecyclerView = (RecyclerView) view.findViewById(R.id.fontRecyclerView);


        selectedColorImageView = (ImageView) view.findViewById(R.id.selectedColorImageView);


    }

    private void registerEvents() {
        selectedColorImageView.setOnClickListener(this);
        fontTextView.setOnClickListener(this);
        cancelTextImageView.setOnClickListener(this);
        saveTextButton.setOnClickListener(this);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectedColorImageView:
                // The color button shows the color panel and hides the font panel; the font button
                // does the opposite and tints the color icon with the current text color.
                setColorsHorizontalScrollView();
                colorFrameLayout.setVisibility(View.VISIBLE);
                fontFrameLayout.setVisibility(View.GONE);
                break;

            case R.id.fontTextView:
                setFontsHorizontalScrollView();
                setSelectedImageViewColor(editText.getCurrentTextColor());
                colorFrameLayout.setVisibility(View.GONE);
                fontFrameLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.saveTextButton:
                if (editText.getText().length() > 0) {
                    // The length check uses the untrimmed text, so input made only of spaces
                    // passes and is delivered as an empty string; for example, "  hi " is sent as
                    // "hi".
                    callback.textChanged(colorPosition, editText.getText().toString().trim(), colorcode, typeface, fontPosition, fontStringName);
                    setFontsHorizontalScrollView();
                    dismiss();
                } else {
                    dismiss();
                }
                break;

            case R.id.cancelTextImageView:
                // Cancel clears the field and closes without calling the callback, so the host
                // gets no result.
                editText.setText(null);

                dismiss();
                break;
        }
    }

    private void setSelectedImageViewColor(int color) {
        // SRC_ATOP tints only the icon's non-transparent pixels with the color.
        selectedColorImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }


    @Override
    public void onColorItemClick(int position, int mColorCode) {
        // Stores both the color value and its picker position for the save click, then recolors
        // the text and the cursor.
        this.colorcode = mColorCode;
        editText.setTextColor(mColorCode);
        colorPosition = position;
        setCursorColor(editText, mColorCode);

        String currentText = editText.getText().toString();

        // Each setText moves the cursor to the start, so the selection is set back to the end of
        // the restored text.
        editText.setText(currentText + " ");
        editText.setText(currentText);
        editText.setSelection(currentText.length()); // move cursor to end

    }

    @Override
    public void onFontItemClick(int position, Typeface mSelectedFont, String mFontStringName) {
        // Updates the font state that the save click sends back; selectedFont is not touched.
        fontPosition = position;
        typeface = mSelectedFont;
        editText.setTypeface(mSelectedFont);
        fontStringName = mFontStringName;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * Takes effect only if called before onViewCreated runs, because that is where the color
     * picker is synced to this value.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public Typeface getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(Typeface selectedFont) {
        this.selectedFont = selectedFont;
    }

    public String getFontStringName() {
        return fontStringName;
    }

    /**
     * Like setSelectedTextColor, this must be set before onViewCreated to preselect the font;
     * otherwise the first font becomes the default.
     */
    public void setFontStringName(String fontStringName) {
        this.fontStringName = fontStringName;
    }

    private void setColorsHorizontalScrollView() {

        // The adapter and its list are built once. Later calls, such as from the picker buttons,
        // only reattach the existing adapter, so selection state is kept.
        if (colorsHorizontalRecyclerAdapter == null) {
            colorsEditingOptionsList = colorsEditingOptionsImagesIntoList();
            colorsHorizontalRecyclerAdapter = new ColorsHorizontalRecyclerAdapter(colorsEditingOptionsList, getActivity(), this);

            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorRecyclerView.setLayoutManager(horizontalLayoutManagaer);
            colorRecyclerView.setAdapter(colorsHorizontalRecyclerAdapter);

        } else {
            colorRecyclerView.setAdapter(colorsHorizontalRecyclerAdapter);
        }
    }

    public ArrayList<Colors> colorsEditingOptionsImagesIntoList() {
        ArrayList<Colors> colorsArrayList = new ArrayList<Colors>();

        Colors colors = null;
        // One Colors entry for each color value from Assetmanager, in the same order, all sharing
        // the same placeholder image; the order defines colorPosition.
        int board[] = Assetmanager.getColors(getActivity());
        for (int i = 0; i < board.length; i++) {
            colors = new Colors();

            colors.setColorCode(board[i]);
            colors.setColorselectedImageId(colorsOptionsImageArray[0]);

            colorsArrayList.add(colors);
        }


        return colorsArrayList;
    }


    private void setFontsHorizontalScrollView() {

        if (fontsHorizontalRecyclerAdapter == null) {
            fontsEditingOptionsList = fontsEditingOptionsImagesIntoList();
            fontsHorizontalRecyclerAdapter = new FontsHorizontalRecyclerAdapter(fontsEditingOptionsList, getActivity(), this);


            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            fontRecyclerView.setLayoutManager(horizontalLayoutManagaer);

            fontRecyclerView.setAdapter(fontsHorizontalRecyclerAdapter);


        } else {
            // When the font list is reopened, the existing adapter is reattached and the list
            // slides in with an animation.
            fontRecyclerView.setAdapter(fontsHorizontalRecyclerAdapter);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_right_anim);
            fontRecyclerView.startAnimation(animation);
        }
    }

    public ArrayList<Fonts> fontsEditingOptionsImagesIntoList() {
        // One Fonts entry for each font file name, in the order Assetmanager returns them; that
        // order defines fontPosition and the lookup in onViewCreated.
        List<String> fontsList = Assetmanager.fontsList(getActivity());
        ArrayList<Fonts> fontsArrayList = new ArrayList<Fonts>();

        Fonts fonts = null;
        for (int i = 0; i < fontsList.size(); i++) {
            fonts = new Fonts();

            fonts.setFontString(fontsList.get(i));
            fontsArrayList.add(fonts);
        }


        return fontsArrayList;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Tints the text cursor by reading private TextView fields through reflection. If any field is
     * missing or not accessible, the exception is swallowed and the cursor keeps its default look.
     */
    public void setCursorColor(EditText editText, int cursorColor) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableResId);
            drawable.setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
            // The editor's cursor field takes an array; both slots get the same tinted drawable.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
            // Invalidates the fragment's own editText, not the parameter, so the cursor is redrawn
            // with the new drawable.
            this.editText.invalidate();
            this.editText.postInvalidate();
        } catch (Exception ignored) {
        }
    }
}
