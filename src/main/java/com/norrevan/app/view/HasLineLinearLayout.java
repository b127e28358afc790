/*
 * A vertical LinearLayout that fills itself by inflating the activity_main layout resource as its
 * own children. Only the constructor taking a color runs that setup; the other two constructors
 * leave the container empty.
 */
package com.norrevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.android.app.R;

public class HasLineLinearLayout extends LinearLayout {

    /** 子控件TextView */
    private TextView mTextView;
    /** 子控件imageView */
    private ImageView imgView;

    public HasLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HasLineLinearLayout(Context context) {
        super(context);
    }

    /**
     * The color argument is not read here; this constructor sets vertical orientation before
     * inflating, so the inflated children stack top to bottom.
     */
    public HasLineLinearLayout(Context context, int color) {
        super(context);
        // 设置该容器内部控件的布局方式为垂直的
        setOrientation(LinearLayout.VERTICAL);
        // 实例化子控件
        initView();
    }

    /**
     * Passing this as the root attaches the inflated views directly as children of this layout.
     */
    private void initView() {
        // 获得动态布局Inflater
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // 装载布局
        mLayoutInflater.inflate(R.layout.activity_main, this);
    }
    
}
