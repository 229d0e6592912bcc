package iscon.dev.christmasdpmaker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import iscon.dev.christmasdpmaker.R;

/**
 * The user types a text; Done draws it into textBitmap and returns RESULT_OK. Back, or Done on a
 * text that draws nothing, returns RESULT_CANCELED.
 */
public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The typed text, just large enough for it; ImageEditingActivity adds it as a sticker.
     */
    public static Bitmap textBitmap;
    private EditText etText;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap getTextBitmap(String text, int width) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        Bitmap bitmap = Bitmap.createBitmap(width, metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        String text = etText.getText().toString().trim();
        int width = (int) Math.ceil(paint.measureText(text));
        if (width == 0) {
            setResult(RESULT_CANCELED);
        } else {
            textBitmap = getTextBitmap(text, width);
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        etText = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }
}
