/*
 * Draws a landscape hourly forecast chart from the GraphicModel parcel in the starting intent, and
 * closes when the device turns to portrait. onCreate copies the columns into data, inflates one
 * column view per entry into contentView, and waits for the first layout pass. Then setPaddings
 * raises each temperature label in proportion to its value, and setLineView draws the connecting
 * line and the day buttons from the measured positions. Two ObservableScrollViews report scrolls
 * to onScrollChanged, which keeps the chart and the button strip at the same offset.
 */
package sw.tytdroid.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.models.GraphicColumModel;
import sw.tytdroid.models.GraphicModel;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.GTMActivity;
import sw.tytdroid.shared.GraphLinesView;
import sw.tytdroid.shared.GraphicButtonsView;
import sw.tytdroid.shared.ObservableScrollView;
import sw.tytdroid.shared.ScrollViewListener;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;

public class CityGPSHorizontalActivity extends GTMActivity implements ScrollViewListener {


    private ObservableScrollView graphicScrollView;
    private ObservableScrollView buttonsScroll;
    private Button todayBtn;
    private GraphicButtonsView buttons;

    private ArrayList<GraphicColumModel> data;

    private GraphicModel graphicModel;

    private LinearLayout contentView;

    private Context context;
    /**
     * Ends up as the temperature container of the last inflated column and is only used to hook
     * the one-time layout listener. With no data it stays null and the resulting exception is
     * caught in onCreate.
     */
    private LinearLayout aux = null;

    private RelativeLayout relativoLayout;
    /**
     * Overwritten for each column in setLineView, so it holds the width of the last column when
     * passed to GraphicButtonsView.
     */
    private int columWidth;
    private ImageView background;


    private int[] daysPositions;

    public CityGPSHorizontalActivity() {
        super();
        // Holds day 0 plus up to two midnight columns; a "00" hour in the first column starts
        // day 0 and takes no slot.
        daysPositions = new int[3];
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ciudad_gps_horizontal);
        contentView = (LinearLayout) findViewById(R.id.contentViewGrafico);
        context = this;
        setViews();
        setListeners();

        ConfigurationHelper.saveTipResumeFromActivity(this, false);

        // Any failure here, such as a missing extra, leaves an empty chart and is logged.
        try {

            // The intent must carry a GraphicModel under the key "parcelable".
            graphicModel = (GraphicModel) getIntent().getParcelableExtra("parcelable");
            setDaysPositions();
            createData();
            createGraphic();
        } catch (Exception e) {
            e.printStackTrace();

        }
        ConfigurationHelper.saveTipResumeFromActivity(this, false);

        this.screenName = "Lugar. Ficha";
        this.sendTagManagerRequest(XitiTags.LUGAR_FICHA);


    }

    private void setViews() {

        todayBtn = (Button) findViewById(R.id.todayButton);
        todayBtn.setBackgroundResource(R.drawable.graphic_buttons_background_selected);
        todayBtn.setTextColor(Color.WHITE);

        relativoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGraphic);
        graphicScrollView = (ObservableScrollView) findViewById(R.id.graphicScrollView);
        graphicScrollView.setSmoothScrollingEnabled(false);

        buttonsScroll = (ObservableScrollView) findViewById(R.id.buttonsScrollView);
        buttonsScroll.setEnabled(false);
        background = (ImageView) findViewById(R.id.backgroundImg);
        BackgroundUtil.setBackgroundActivity(background);


    }

    private void setListeners() {

        graphicScrollView.setScrollViewListener(this);
        buttonsScroll.setScrollViewListener(this);

    }

    /**
     * Only portrait triggers finish; other configuration changes keep the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }


    /**
     * Copia las columnas de la grafica recibidas en el intent
     */
    private void createData() {
        data = new ArrayList<GraphicColumModel>();

        data.addAll(graphicModel.getGraphic());
    }


    /**
     * Generar la grafica
     */
    private void createGraphic() {

        // Max and min are taken on the raw stored temperature, before any Fahrenheit conversion,
        // and are matched against the same raw values below.
        int maxTemp = getMax();
        int minTemp = getMin();


        LayoutInflater li = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        for (GraphicColumModel cgm : data) {
            LinearLayout columna = (LinearLayout) li.inflate(R.layout.graphic_colum, null);
            columna.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView hora = (TextView) columna.findViewById(R.id.horaGrafico);
            TextView temp = (TextView) columna.findViewById(R.id.tempGrafico);
            ImageView forecastImage = (ImageView) columna.findViewById(R.id.forecastImage);
            ImageView windImage = (ImageView) columna.findViewById(R.id.windImage);
            ImageView rainImage = (ImageView) columna.findViewById(R.id.rainImage);

            TextView rainText = (TextView) columna.findViewById(R.id.rainTv);

            LinearLayout contentTemp = (LinearLayout) columna.findViewById(R.id.contentTempView);

            hora.setText(cgm.getHora());

            // True keeps the stored degrees; false converts to Fahrenheit, and the int cast drops
            // the fraction instead of rounding.
            if (ConfigurationHelper.retrieveTempConf(this))
                temp.setText(cgm.getTemp() + "º");
            else
                temp.setText(((int) (UnitConverterUtils.degreesToFarenheit(cgm.getTemp()))) + "º");

            forecastImage.setImageResource(cgm.getIconoMeteo());
            windImage.setImageResource(cgm.getIconoViento());

            contentView.addView(columna);

            aux = contentTemp;


            // When all temperatures are equal, every column gets the max background because that
            // branch is checked first.
            if (cgm.getTemp() == maxTemp)
                temp.setBackgroundResource(R.drawable.max_temperature_graphic_background);
            else if (cgm.getTemp() == minTemp)
                temp.setBackgroundResource(R.drawable.min_temperature_graphic_background);


            // Zero or negative rain hides both the amount and its icon but keeps their space,
            // since INVISIBLE views still take part in layout.
            if (cgm.getRain() > 0) {
                rainText.setText(cgm.getRain() + "");

            } else {
                rainText.setVisibility(View.INVISIBLE);
                rainImage.setVisibility(View.INVISIBLE);
            }

        }


        // Paddings and lines need measured sizes, so wait for the first layout pass
        final ViewTreeObserver vto = aux.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removed on the first call, so the paddings and lines are added once rather than
                // on each later layout.
                ViewTreeObserver obs = aux.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

                setPaddings();
                setLineView();
            }

        });

    }


    protected void setLineView() {
        ArrayList<Point> points = new ArrayList<Point>();
        int i, j;
        // Only two midnight columns fit here; a "00" in the first column is today's start, not a
        // day separator.
        int[] positionDays = new int[2];
        j = 0;
        for (i = 0; i < contentView.getChildCount(); i++) {

            LinearLayout columna = (LinearLayout) contentView.getChildAt(i);
            columWidth = columna.getWidth();
            LinearLayout contentTemp = (LinearLayout) columna.findViewById(R.id.contentTempView);
            LinearLayout bottom = (LinearLayout) columna.findViewById(R.id.bottonLinearLayout);
            TextView temp = (TextView) columna.findViewById(R.id.tempGrafico);
            TextView hour = (TextView) columna.findViewById(R.id.horaGrafico);


            // The hour text must equal "00" exactly; each match after the first column marks where
            // a new day starts for the lines and buttons.
            if (hour.getText().toString().compareTo("00") == 0 && i > 0) {

                positionDays[j] = i;
                j++;
            }


            int[] location = new int[2];
            temp.getLocationInWindow(location);

            // The y offset subtracts the container's bottom padding, half the bottom block and
            // half the label from the label's window top; x is the label's left edge in window
            // coordinates.
            points.add(new Point(location[0], location[1] - contentTemp.getPaddingBottom() - bottom.getHeight() / 2 - temp.getHeight() / 2));
        }

        GraphLinesView lines = new GraphLinesView(context, points, new Point(contentView.getWidth(), contentView.getHeight()), positionDays);
        lines.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added at index 0 so the lines draw beneath the other children of relativoLayout.
        relativoLayout.addView(lines, 0);

        // The button strip is as wide as the chart, with a height of 50, so scrolling both by the
        // same x keeps the day buttons in step with the columns.
        buttons = new GraphicButtonsView(this, new Point(contentView.getWidth(), 50), positionDays, columWidth);
        buttons.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonsScroll.addView(buttons);
    }


    /**
     * Converts dp to pixels by densityDpi / 160; for example, 20 dp at 480 dpi gives 60 px.
     */
    private float dpToPixels(int dp) {

        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * With no data these return Integer.MIN_VALUE and Integer.MAX_VALUE; setPaddings then loops
     * over no columns, so neither value is used in a padding.
     */
    private int getMax() {
        int max = Integer.MIN_VALUE;

        for (GraphicColumModel cgm : data) {
            if (cgm.getTemp() > max)
                max = cgm.getTemp();
        }

        return max;
    }


    private int getMin() {

        int min = Integer.MAX_VALUE;

        for (GraphicColumModel cgm : data) {
            if (cgm.getTemp() < min)
                min = cgm.getTemp();
        }
        return min;
    }


    private void setPaddings() {

        int max = getMax();
        int min = getMin();
        int h, dif;
        dif = max - min;

        for (int i = 0; i < contentView.getChildCount(); i++) {

            LinearLayout columna = (LinearLayout) contentView.getChildAt(i);
            LinearLayout contentTemp = (LinearLayout) columna.findViewById(R.id.contentTempView);
            TextView temp = (TextView) columna.findViewById(R.id.tempGrafico);

            // h is the room left in the container above the label, the range over which the
            // padding can lift it.
            h = contentTemp.getHeight() - temp.getHeight();
            // Integer division is done first: with h=95 and dif=10, the step is 9 px per degree.
            // If all temperatures are equal, dif is 0 and every column keeps no padding. The
            // index i assumes one child per data entry, in the same order.
            int padding = dif == 0 ? 0 : (h / dif) * (data.get(i).getTemp() - min);

            contentTemp.setPadding(contentTemp.getPaddingLeft(), contentTemp.getPaddingTop(), contentTemp.getPaddingRight(), padding);
        }
    }


    /**
     * Slot 0 is always column 0; each later column whose hour is "00" fills the next slot in
     * order.
     */
    private void setDaysPositions() {
        int i = 0;
        int j = 1;
        daysPositions[0] = 0;

        for (GraphicColumModel colum : graphicModel.getGraphic()) {

            if (colum.getHora().compareTo("00") == 0 && i > 0) {

                daysPositions[j] = i;
                j++;
            }

            i++;
        }


    }

    /**
     * Called by both scroll views. Scrolling a view to the offset it already has fires no further
     * callback, so the two calls do not loop. buttons stays null until setLineView runs, and an
     * early scroll is caught as a NullPointerException.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {


        try {
            graphicScrollView.scrollTo(x, y);
            buttonsScroll.scrollTo(x, y);
            buttons.setScrollPosition(x);
            buttons.invalidate();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }
}
