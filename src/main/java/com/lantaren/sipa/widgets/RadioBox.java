package com.lantaren.sipa.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.R;
import com.lantaren.sipa.StyleableIds;

/**
 * Use this custom control for the radio box type of options. Checking one of them automatically
 * unchecks the other RadioBox siblings in the same parent that have a different text.
 */
public class RadioBox extends RelativeLayout implements View.OnClickListener{

	private ImageButton checkButton;
	private TextView labelView;
	private RelativeLayout rootLayout;
	private OnClickListener clickListener;
	private boolean checked = false;
	private boolean clickable = false;
  private String text = "";
  private Drawable checkedIcon;

    public RadioBox(Context context){
        this(context, null);
    }

    public RadioBox(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public RadioBox(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs);
    	/* Inflate the layout */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.ccontrol_radiobox, this, true);

        checkButton = (ImageButton) findViewById(R.id.ccontrol_radiobox_imagebutton_check);
        checkButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.ccontrol_radiobox_relativelayout_root);
        rootLayout.setOnClickListener(this);
        labelView = (TextView) findViewById(R.id.ccontrol_radiobox_textview_label);
        labelView.setOnClickListener(this);

        /* Get the XML's attributes */
        TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, StyleableIds.ccontrol);

        // Attributes are read by position in StyleableIds.ccontrol: 6 text, 1 colour, 4 checked, 5
        // icon, 3 clickable, 2 background.
        setText(attrsArray.getString(6));
        labelView.setTextColor(attrsArray.getColor(1,
        getResources().getColor(R.color.generic_black)));

        checked = attrsArray.getBoolean(4, false);
        checkedIcon = attrsArray.getDrawable(5);
        // Defaults to true when the attribute is absent, even though the field starts false.
        clickable = attrsArray.getBoolean(3, true);

        // The background is replaced only when index 2 holds a non-zero value.
        if(attrsArray.getInt(2, 0) != 0)
            rootLayout.setBackgroundResource(
                    attrsArray.getResourceId(2, getResources().
                    getColor(R.color.white)));

        // The TypedArray must not be read after recycle().
        attrsArray.recycle();
        // In the constructor the view has no parent yet, so siblings are left untouched here.
        this.refreshState();
    }

    /**
     * Refreshes the view to the internal state,
     * plus alters the siblings.
     */
    private void refreshState(){
        if(checked){
            ViewGroup parentViewGroup = (ViewGroup)this.getParent();
            RadioBox siblingRadioBox;

            // It makes every sibling RadioBox with a different text to uncheck:
            if(parentViewGroup != null){
                // Boxes with equal text count as one option and stay as they are. A sibling with
                // null text is always unchecked. Unchecking takes the else branch, so it never
                // recurses.
                for(int i = 0; i < parentViewGroup.getChildCount(); i++){
                    // Don't consider the itself object:
                    if(parentViewGroup.getChildAt(i) instanceof RadioBox && parentViewGroup.getChildAt(i) != this){
                        siblingRadioBox = (RadioBox)parentViewGroup.getChildAt(i);
                        if(siblingRadioBox.getText() == null)
                            siblingRadioBox.setChecked(false);
                        else if(siblingRadioBox.getText().equals(this.getText()) == false)
                            siblingRadioBox.setChecked(false);
                    }
                }
            }

              //change the drawable according to the checkedIcon property
                if (checkedIcon == null){
                    checkButton.setImageResource(R.drawable.ok_radio);
                }else{
                    checkButton.setImageDrawable(checkedIcon);
                }
        }else{
            // An unchecked box shows no image at all.
            checkButton.setImageDrawable(null);
        }

        // Click set:
        rootLayout.setClickable(clickable);
        checkButton.setClickable(clickable);
        labelView.setClickable(clickable);
    }

    public final void setChecked(boolean checked){
        this.checked = checked;
        refreshState();
    }

    /**
     * Reports the clickable attribute rather than the View's own state.
     */
    @Override
    public boolean isClickable(){
        return clickable;
    }

    /**
     * Only stored. It shows on the next refreshState(), such as setChecked(true).
     */
    public void setCheckedIcon(int checkIconRes){
        checkedIcon = getResources().getDrawable(checkIconRes);
    }

    /**
     * The text decides which siblings count as the same option.
     */
    public void setText(String text){
        this.text = text;
        labelView.setText(text);
    }

    public String getText(){
        return text;
    }

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Kept for onClick rather than registered on this view, since the child views receive the
		// taps.
		clickListener = listener;
	}

	@Override
	public void onClick(View view) {
        /* The state changes before the client
         * click handler is executed.
         */
        if(checked == false){
            this.setChecked(!checked);
            if(clickListener != null)
                clickListener.onClick(rootLayout);
        }
	}

}
