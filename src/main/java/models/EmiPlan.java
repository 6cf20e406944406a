/*
 * One EMI plan's values, fixed at construction. The total is passed in rather than computed, so
 * callers keep it consistent: 3 Months at an instalment of 3400 comes with a total of 10200.
 */
package models;

public class EmiPlan {
    private final String planName;
    private final double interestRate;
    private final double instalment;
    private final double totalCost;

    public EmiPlan(String planName, double interestRate, double instalment, double totalCost) {
        this.planName = planName;
        this.interestRate = interestRate;
        this.instalment = instalment;
        this.totalCost = totalCost;
    }

    public String getPlanName() {
        return planName;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getInstalment() {
        return instalment;
    }

    public double getTotalCost() {
        return totalCost;
    }
}
