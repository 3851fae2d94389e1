/*
 * Models entries of a wallet's change log. parseLogs reads result as a top-level JSON array and
 * builds one WalletLog per element, passing each value through the inherited decodeValue. Amounts,
 * the balance and the income flag are kept as the strings received.
 */
package com.zenvirix.paotui.model2;

import com.zenvirix.paotui.model.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletLog extends BaseResult {

    private String addTime;
    private String accountBalance;
    private String accountChangeFees;
    private String logTitle;
    private String logDesc;
    /**
     * Holds the raw string from is_income; nothing here turns it into a boolean.
     */
    private String isIncome;
    private String changeType;

    public WalletLog() {
        super();
    }

    public WalletLog(String result) {
        super(result);
    }

    public List<WalletLog> parseLogs() {
        // Codes -1 and 100001 give null, and any other code except 100, such as 0, gives an empty
        // list. Only code 100 gives parsed entries.
        if (-1 == getCode() || 100001 == getCode()) {
            return null;
        }
        List<WalletLog> walletLogs = new ArrayList<>();
        if (100 == getCode()) {
            JSONArray jsonArray;
            try {
                // Text that is not a JSON array throws here before any entry is added, so the
                // trace is printed and the list comes back empty.
                jsonArray = new JSONArray(result);
                if (0 < jsonArray.length()) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        WalletLog walletLog = new WalletLog();
                        walletLog.setAccountBalance(decodeValue(object.optString("account_balance")));
                        walletLog.setAddTime(decodeValue(object.optString("add_time")));
                        walletLog.setIsIncome(decodeValue(object.optString("is_income")));
                        walletLog.setLogDesc(decodeValue(object.optString("log_desc")));
                        walletLog.setLogTitle(decodeValue(object.optString("log_title")));
                        walletLog.setAccountChangeFees(decodeValue(object.optString("account_change_fees")));
                        walletLog.setChangeType(decodeValue(object.optString("change_type")));
                        walletLogs.add(walletLog);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return walletLogs;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getAccountChangeFees() {
        return accountChangeFees;
    }

    public void setAccountChangeFees(String accountChangeFees) {
        this.accountChangeFees = accountChangeFees;
    }

    public String getLogTitle() {
        return logTitle;
    }

    public void setLogTitle(String logTitle) {
        this.logTitle = logTitle;
    }

    public String getLogDesc() {
        return logDesc;
    }

    public void setLogDesc(String logDesc) {
        this.logDesc = logDesc;
    }

    public String getIsIncome() {
        return isIncome;
    }

    public void setIsIncome(String isIncome) {
        this.isIncome = isIncome;
    }
}
