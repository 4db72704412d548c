package com.mirozo.util;

/**
 * Pure math helpers for rental refund calculations.
 */
public final class RentalMath {

    private RentalMath() {}

    /**
     * Calculate the prorated refund for an early room checkout.
     *
     * @param pricePerDay   per-day price
     * @param remainingDays whole days remaining on the rental
     * @param refundPercent fraction of the remaining revenue returned to the guest,
     *                      clamped to [0.0, 1.0]
     * @return refund, truncated toward zero; 0 if {@code pricePerDay}
     *         or {@code remainingDays} is non-positive.
     */
    public static long calculateRefund(long pricePerDay, int remainingDays, double refundPercent) {
        if (pricePerDay <= 0 || remainingDays <= 0) {
            return 0L;
        }
        double clamped = Math.max(0.0, Math.min(1.0, refundPercent));
        // Example: 100 per day, 3 days and 0.333 give 99.9, truncated to 99. A NaN percent
        // survives the clamp and casts to 0.
        return (long) (pricePerDay * remainingDays * clamped);
    }
}
