package com.belromex.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.belromex.BR;

import java.io.Serializable;

/**
 * The promoter's account (buyer/ds_user_account/center): amounts, withdraw days and the withdraw
 * account. The screens bind it, so each bound property tells its change by its BR id.
 */
public class DistributionCenterInfo extends BaseObservable implements Serializable {

    /** Amounts of the promoter's account. */
    private ApplyCashAmountEntity applyCashAmount;
    /** The days of the month on which a withdrawal may be applied for. */
    private DsConfigEntity dsConfig;
    /** Whether withdrawals are open to this promoter. */
    private boolean canApply;
    /** Whether the promoter's rights were cleared. */
    private boolean clear;
    /** Whether the rights were cleared or ran out, so that the promoter must apply again. */
    private boolean clearAndOutTime;
    /** The mobile account withdrawals are paid to. */
    private String cashAccount;
    /** The real name of that account. */
    private String cashAccountName;

    public ApplyCashAmountEntity getApplyCashAmount() {
        return applyCashAmount;
    }

    public void setApplyCashAmount(ApplyCashAmountEntity applyCashAmount) {
        this.applyCashAmount = applyCashAmount;
        notifyChange();
    }

    public DsConfigEntity getDsConfig() {
        return dsConfig;
    }

    public void setDsConfig(DsConfigEntity dsConfig) {
        this.dsConfig = dsConfig;
        notifyChange();
    }

    @Bindable
    public boolean getCanApply() {
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
        notifyPropertyChanged(BR.canApply);
    }

    @Bindable
    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
        notifyPropertyChanged(BR.clear);
    }

    public boolean isClearAndOutTime() {
        return clearAndOutTime;
    }

    public void setClearAndOutTime(boolean clearAndOutTime) {
        this.clearAndOutTime = clearAndOutTime;
    }

    @Bindable
    public String getCashAccount() {
        return cashAccount;
    }

    public void setCashAccount(String cashAccount) {
        this.cashAccount = cashAccount;
        notifyPropertyChanged(BR.cashAccount);
    }

    public String getCashAccountName() {
        return cashAccountName;
    }

    public void setCashAccountName(String cashAccountName) {
        this.cashAccountName = cashAccountName;
    }

    public static class ApplyCashAmountEntity extends BaseObservable implements Serializable {
        /** What may be withdrawn now. */
        private double canApplyCashAmount;
        /** What was withdrawn so far. */
        private double haveApplyCashAmount;
        /** Today's expected commission. */
        private double todayForecast;
        /** All expected commission. */
        private double allForecast;

        @Bindable
        public double getCanApplyCashAmount() {
            return canApplyCashAmount;
        }

        public void setCanApplyCashAmount(double canApplyCashAmount) {
            this.canApplyCashAmount = canApplyCashAmount;
            notifyPropertyChanged(BR.canApplyCashAmount);
        }

        @Bindable
        public double getHaveApplyCashAmount() {
            return haveApplyCashAmount;
        }

        public void setHaveApplyCashAmount(double haveApplyCashAmount) {
            this.haveApplyCashAmount = haveApplyCashAmount;
            notifyPropertyChanged(BR.haveApplyCashAmount);
        }

        @Bindable
        public double getTodayForecast() {
            return todayForecast;
        }

        public void setTodayForecast(double todayForecast) {
            this.todayForecast = todayForecast;
            notifyPropertyChanged(BR.todayForecast);
        }

        @Bindable
        public double getAllForecast() {
            return allForecast;
        }

        public void setAllForecast(double allForecast) {
            this.allForecast = allForecast;
            notifyPropertyChanged(BR.allForecast);
        }
    }

    public static class DsConfigEntity extends BaseObservable implements Serializable {
        /** First day of the month withdrawals may be applied for. */
        private int withdrawDepositStart;
        /** Last day of the month withdrawals may be applied for. */
        private int withdrawDepositEnd;

        @Bindable
        public int getWithdrawDepositStart() {
            return withdrawDepositStart;
        }

        public void setWithdrawDepositStart(int withdrawDepositStart) {
            this.withdrawDepositStart = withdrawDepositStart;
            notifyPropertyChanged(BR.withdrawDepositStart);
        }

        @Bindable
        public int getWithdrawDepositEnd() {
            return withdrawDepositEnd;
        }

        public void setWithdrawDepositEnd(int withdrawDepositEnd) {
            this.withdrawDepositEnd = withdrawDepositEnd;
            notifyPropertyChanged(BR.withdrawDepositEnd);
        }
    }
}
