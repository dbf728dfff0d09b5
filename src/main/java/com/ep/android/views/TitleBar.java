/*
 * A title bar that inflates a back button and a title text into this layout and sets the title
 * from a custom attribute. Tapping back finishes the hosting activity.
 */
package com.ep.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ep.android.R;

public class TitleBar extends RelativeLayout {
	private Context ctx;
	private ImageView btn_back;
	private TextView title;
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(ctx).inflate(R.layout.v_title_bar, this, true);
		btn_back = (ImageView)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the view to be created with an Activity context; any other
				// context throws ClassCastException here.
				Activity activity = (Activity)ctx;
				activity.finish();
			}
		});
		this.title = (TextView)this.findViewById(R.id.title);
		
		String title = attrs.getAttributeValue(Common.namespace, "title");
        // A resource reference ("@string/..." as written, "@" and the id once compiled) is resolved
        // through its resource id; other values are used as plain text.
        if ((title != null) && title.startsWith("@")) {//resource string
        	// The call returns the id the attribute refers to, and 1 is only the fallback when it
        	// holds no reference.
        	int id = attrs.getAttributeResourceValue(Common.namespace, "title", 1);
        	title = context.getString(id);
        }
        
        setTitle(title);
	}
	
	public void setTitle(String title){
		// A null title, as when the attribute is absent, shows as empty text.
		this.title.setText(title==null?"":title);
	}
}
