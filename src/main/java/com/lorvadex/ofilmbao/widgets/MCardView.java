/*
 * Displays an icon above a title inside a FrameLayout, configured from XML attributes. The
 * two-argument constructor inflates the card layout into this view and reads the attributes with
 * defaults; onFinishInflate then finds the child views and applies icon, size, title, top padding
 * and colour. The one-argument constructor does neither, so a card made in code stays empty.
 */
package com.lorvadex.ofilmbao.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;

public class MCardView extends FrameLayout {
    private ImageView iconIv;
    private TextView titleTv;
    private int resId;
    private String title;
    private float distance;
    private int iconWidth;
    private int iconHeight;
    private int textColor;

    public MCardView(Context context) {
        super(context);
    }


    public MCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cardview, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MCardView);
        try {
            resId = typedArray.getResourceId(R.styleable.MCardView_cardIcon, R.drawable.ic_culture);
            title = typedArray.getString(R.styleable.MCardView_cardTitle);
            // The default 20 is used as pixels, while a value set in XML is converted to pixels
            // from its unit.
            distance = typedArray.getDimension(R.styleable.MCardView_distance, 20);
            iconWidth = typedArray.getInteger(R.styleable.MCardView_iconWidth, 100);
            iconHeight = typedArray.getInteger(R.styleable.MCardView_iconHeight, 100);
            textColor = typedArray.getColor(R.styleable.MCardView_textColor, getResources().getColor(R.color.white));
        } finally {
            // recycle runs in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconIv = (ImageView) findViewById(R.id.tv_cardview_icon);
        titleTv = (TextView) findViewById(R.id.tv_cardview_title);
        if (iconIv != null) {
            iconIv.setImageResource(resId);
            Resolution.setViewParams(iconIv, iconWidth, iconHeight);
        }
        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setPadding(0, (int) distance, 0, 0);
            titleTv.setTextColor(textColor);
        }
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
