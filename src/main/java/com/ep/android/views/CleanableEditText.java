/*
 * A text field with a clear button: it inflates a layout holding an EditText and an ImageView into
 * this RelativeLayout, and tapping the image empties the field. The hint and background come from
 * custom XML attributes. Callers reach the text only through setText and getText, and getText
 * returns it upper-cased.
 */
package com.ep.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ep.android.R;

public class CleanableEditText extends RelativeLayout{
	private Context ctx;
	private EditText input;
	private ImageView clean;
	
	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(ctx).inflate(R.layout.v_cleanable_edit_text, this, true);
		
		input = (EditText)this.findViewById(R.id.input);
		clean = (ImageView)this.findViewById(R.id.clean);
		clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input.setText("");
			}
		});

		// getAttributeValue returns null when "name" is absent, which leaves the field with no
		// hint.
		String name = attrs.getAttributeValue(Common.namespace, "name");
		input.setHint(name);
		
		String required = attrs.getAttributeValue(Common.namespace, "required");
		// Boolean.valueOf is true only for "true" in any case, so null or any other value keeps
		// the default background.
		if (Boolean.valueOf(required)){
			input.setBackgroundResource(R.drawable.input_bg_selector_need);
		}
		
		// the "cap" attribute is read but currently has no effect
		String cap = attrs.getAttributeValue(Common.namespace, "cap");
		if (!"false".equals(cap)){
		}
	}
	
	public void setText(String t){
		input.setText(t);
	}
	
	public String getText(){
		// Typing "ab1" returns "AB1"; case follows the default locale.
		return input.getText().toString().toUpperCase();
	}
	
	public void focus(){
		input.setFocusable(true);
		input.requestFocus();
	}
}
