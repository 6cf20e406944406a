package listeners;

/**
 * Told which EMI plan the user taps; the kit's caller implements it.
 */
public interface EmiPlanListener {
    void selectPlan(models.EmiPlan plan, int position);
}
