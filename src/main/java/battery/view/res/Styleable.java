package battery.view.res;

import com.talratro.dlalteralarm.R;

/**
 * BatteryView's attributes from res/values/attrs.xml: index 0 is the charging flag, index 1 the
 * percent.
 */
public final class Styleable {
    public static final int[] attrs = R.styleable.BatteryView;
}
