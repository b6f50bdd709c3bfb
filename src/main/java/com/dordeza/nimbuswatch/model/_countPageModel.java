/*
 * Holds four int counters behind plain getters and setters, with no checks or logic. Each starts
 * at zero, and nothing here links one to another, so callers must keep any relation between total,
 * maximum, count and increase themselves.
 */
package com.dordeza.nimbuswatch.model;

public class _countPageModel {
    private int DataTotal;
    private int MaxCount;
    private int Count;
    private int Increase;

    public int getDataTotal() {
        return DataTotal;
    }

    public void setDataTotal(int DataTotal) {
        this.DataTotal = DataTotal;
    }

    public int getMaxCount() {
        return MaxCount;
    }

    public void setMaxCount(int MaxCount) {
        this.MaxCount = MaxCount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getIncrease() {
        return Increase;
    }

    public void setIncrease(int Increase) {
        this.Increase = Increase;
    }
}
