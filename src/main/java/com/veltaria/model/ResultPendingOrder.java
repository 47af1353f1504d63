/*
 * Holds a response with a status, a message and an array of pending orders, filled by the
 * constructors or by Gson through the serialized JSON names, and gives it value-style equality,
 * hashing and text. Only the status and the order array have getters.
 */
package com.veltaria.model;

import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResultPendingOrder {

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "message")
    private String message;

    /**
     * Gson fills this from the JSON key "pending_orders"; it stays null when the key is absent.
     */
    @SerializedName(value = "pending_orders")
    private PendingOrder[] pendingOrders;

    public ResultPendingOrder() {
        // Mask 7 sets bits 1, 2 and 4, so all three fields start as null.
        this(null, null, null, 7, null);
    }

    public ResultPendingOrder(String status, String message, PendingOrder[] pendingOrders) {
        this.status = status;
        this.message = message;
        this.pendingOrders = pendingOrders;
    }

    /**
     * Returns the stored array itself, so changes by the caller show in this object.
     */
    public final PendingOrder[] getPendingOrders() {
        return this.pendingOrders;
    }

    public final String getStatus() {
        return this.status;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with null.
    public ResultPendingOrder(String status, String message, PendingOrder[] pendingOrders, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : status, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : pendingOrders);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResultPendingOrder)) {
            return false;
        }
        ResultPendingOrder other = (ResultPendingOrder) obj;
        if (!Intrinsics.areEqual(this.status, other.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, other.message)) {
            return false;
        }
        // On arrays this falls back to reference identity, so two distinct arrays holding the same
        // orders compare unequal.
        return Intrinsics.areEqual(this.pendingOrders, other.pendingOrders);
    }

    @Override
    public int hashCode() {
        // Null fields add 0, so the result is (statusHash*31 + messageHash)*31 + arrayContentHash.
        int result = (this.status != null ? this.status.hashCode() : 0) * 31;
        int result2 = ((result) + (this.message != null ? this.message.hashCode() : 0)) * 31;
        return result2 + (this.pendingOrders != null ? Arrays.hashCode(this.pendingOrders) : 0);
    }

    @Override
    public String toString() {
        // Arrays.toString lists each order, or prints "null" when the array is null.
        return "ResultPendingOrder(status=" + this.status + ", message=" + this.message + ", pendingOrders=" + Arrays.toString(this.pendingOrders) + ")";
    }
}
