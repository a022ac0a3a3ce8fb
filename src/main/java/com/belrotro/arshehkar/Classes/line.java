/*
 * Custom view that draws one straight line, horizontal or vertical, using colour, thickness,
 * direction and position read as strings from its XML attributes.
 */
package com.belrotro.arshehkar.Classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belrotro.arshehkar.R;

public class line extends View {
    public String type = "";
    public String color = "";
    public String bgcolor = "";
    public String weight;
    public String linepostype="";

    /**
     * line_color, line_weight and line_type are used in onDraw without a null check, so each must
     * be set in XML; line_postype is optional.
     */
    public line(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag a plain View may skip onDraw, and nothing would be drawn.
        setWillNotDraw(false);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.line);
        weight = a.getString(R.styleable.line_line_weight);
        color = a.getString(R.styleable.line_line_color);
        type =  a.getString(R.styleable.line_line_type);
        linepostype = a.getString(R.styleable.line_line_postype);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor(color));
        // weight is parsed as whole pixels, so "4" gives a 4-pixel stroke and a value like "1.5"
        // throws.
        p.setStrokeWidth(Integer.parseInt(weight));
        if (type.equals("h")) {
            // Setting the field does not trigger a new layout by itself, so the height takes
            // effect on the next layout pass.
            this.getLayoutParams().height = Integer.parseInt(weight);
            int y = 0;
            if(linepostype!=null && linepostype.equals("bottom")){
                // With weight 4 and a view 10 pixels tall, y is 10 - 4 = 6.
                y = getHeight() - Integer.parseInt(weight);
            }

            canvas.drawLine(0, y, getWidth(), y, p);
        }
        else if (type.equals("v")) {
            this.getLayoutParams().width = Integer.parseInt(weight);
            canvas.drawLine(0, 0, 0, getHeight(), p);
        }

    }

}
