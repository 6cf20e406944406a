/*
 * Lists EMI plans as rows showing "name@rate%", the instalment and the total cost, and tracks one
 * selected plan. Tapping a row's inner holder on a device whose type is "NORMAL" calls
 * onPlanSelected. That method notifies the listener, restores the default background on the
 * previously highlighted view and highlights the new one. selectedPosition outlives view
 * recycling, so getView can re-highlight whichever row now shows the chosen plan. setPlanListener
 * has to be called before the first tap, because onPlanSelected calls the listener directly.
 */
package ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.DeviceInfo;

import java.util.List;

public class EmiPlanAdapter extends ArrayAdapter<models.EmiPlan> {

    /**
     * The view last given the selected background; it is reset to default when another plan is
     * chosen.
     */
    private View selectedView;
    /**
     * -1 matches no position, so no row is highlighted until a plan is picked.
     */
    private int selectedPosition = -1;
    private List<models.EmiPlan> plans;
    private DeviceInfo deviceInfo;
    private listeners.EmiPlanListener planListener;
    public Activity activity;

    public EmiPlanAdapter(List<models.EmiPlan> plans, Activity activity, DeviceInfo deviceInfo) {
        super(activity, R.layout.pwe_item_emi_plan, plans);
        this.plans = plans;
        this.deviceInfo = deviceInfo;
        this.activity = activity;
    }


    public static class PlanViewHolder {
        private TextView planName;
        private TextView instalment;
        private TextView totalCost;

        private LinearLayout planHolder;

        PlanViewHolder(View v) {
            this.planName = v.findViewById(R.id.txt_emi_plan);
            this.instalment = v.findViewById(R.id.txt_emi_instalment);
            this.totalCost = v.findViewById(R.id.txt_emi_total_cost);
            this.planHolder = v.findViewById(R.id.linear_single_plan_holder);
        }
    }

    /**
     * findViewById also matches the view itself, so v may be either the row root (from getView) or
     * the clicked holder (from onClick).
     */
    private void applyDefaultBackground(View v) {
        LinearLayout innerLayout = v.findViewById(R.id.linear_single_plan_holder);
        innerLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    private void applySelectedBackground(View v) {
        LinearLayout innerLayout = v.findViewById(R.id.linear_single_plan_holder);
        innerLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
    }

    /**
     * The listener is told first, so if planListener is unset the call fails before any background
     * changes.
     */
    public void onPlanSelected(View v, int position) {
        planListener.selectPlan(plans.get(position), position);
        if (selectedView != null) {
            applyDefaultBackground(selectedView);
        }
        applySelectedBackground(v);
        selectedView = v;
        selectedPosition = position;
    }


    public void setPlanListener(listeners.EmiPlanListener planListener) {
        this.planListener = planListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        PlanViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pwe_item_emi_plan, null, true);
            viewHolder = new PlanViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlanViewHolder) convertView.getTag();
        }
        String plan = plans.get(position).getPlanName() + "@" + plans.get(position).getInterestRate() + "%";
        viewHolder.planName.setText(plan);
        // Double.toString keeps a trailing ".0" on whole amounts, so 1500 shows as "1500.0".
        String instalment = Double.toString(plans.get(position).getInstalment());
        viewHolder.instalment.setText(instalment);
        String totalCost = Double.toString(plans.get(position).getTotalCost());
        viewHolder.totalCost.setText(totalCost);
        // A recycled row is highlighted only when it now shows the selected plan.
        if (position == selectedPosition) {
            applySelectedBackground(convertView);
            // Keeping selectedView pointed at the recycled view means the next selection resets
            // this view rather than one that now shows another plan.
            selectedView = convertView;
        } else {
            applyDefaultBackground(convertView);
        }
        // A new listener is set on each bind so it captures the position this view currently
        // shows. Taps are ignored unless the device type is exactly "NORMAL".
        viewHolder.planHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo.getPWEDeviceType().equals("NORMAL")) {
                    onPlanSelected(v, position);
                }
            }
        });
        return convertView;
    }
}
