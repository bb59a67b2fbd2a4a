/*
 * A signature pad screen. SignView gathers every finger stroke into one Path and redraws it on
 * each touch. Clear empties that path. Save renders the view onto a white bitmap and writes it as
 * a PNG into App.getDownloadDir(), naming the file after the current time in milliseconds. A toast
 * reports success or failure.
 */
package com.cylanor.mywordhw.hhb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 电子签名: a pad that draws the finger's strokes; clear starts again, save writes a PNG.
 */
public class HhbActivity extends Activity implements View.OnClickListener {
    private SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hhb);
        App.initActionBar(this, "电子签名");
        // Made in code and added to the R.id.fl_pad frame, so the pad takes that frame's size.
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.fl_pad)).addView(signView);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled by App.initActionBar, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Empties the shared path; without invalidate the old strokes would stay on screen
                // until the next touch.
                signView.path.reset();
                signView.invalidate();
                break;
            case R.id.btn_save:
                // The bitmap is the view's size at the moment of saving.
                Bitmap bitmap = Bitmap.createBitmap(signView.getWidth(), signView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The view draws only black strokes with no background, so the white fill comes
                // first.
                canvas.drawColor(Color.WHITE);
                signView.draw(canvas);
                // For example, a save at 1700000000000 ms gives "sign_1700000000000.png", so files
                // made in different milliseconds do not overwrite one another.
                File file = new File(App.getDownloadDir(), "sign_" + System.currentTimeMillis() + ".png");
                // try-with-resources closes the stream on both success and IOException.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    App.ToastShow(this, "签名已保存到" + file.getAbsolutePath());
                } catch (IOException e) {
                    App.ToastShow(this, "保存失败");
                }
                break;
        }
    }

    /** The pad: every stroke of the finger becomes part of one path. */
    static class SignView extends View {
        /**
         * Package-visible so that the activity can reset it. One path holds all strokes.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new subpath with moveTo, so separate strokes are not joined by a line.
            // MOVE extends it. Other actions change nothing but still cause a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; otherwise the view would receive no MOVE events
            // after DOWN.
            return true;
        }
    }
}
