/*
 * The nested beans mirror the answer's shape: status and data at the top, wallet and a
 * transactions array inside data. The fields have getters only and are filled when the answer is
 * read. An absent key leaves null for objects and 0 or false for primitives.
 */
package com.torrovan.taxiapp.service.model;

import java.util.List;

/**
 * Answer of driverGetTransactionList: the wallet and its credit transactions.
 */
public class ModelTransactionList {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int wallet;
        /**
         * Stays null, not an empty list, when the answer carries no transactions key.
         */
        private List<TransactionsBean> transactions;

        public int getWallet() {
            return wallet;
        }

        public List<TransactionsBean> getTransactions() {
            return transactions;
        }

        public static class TransactionsBean {

            private String datetime;
            private String type;
            /**
             * Amount and postAmount are ints, so a fractional value in the answer cannot be held
             * here.
             */
            private int amount;
            private int postAmount;

            public String getDatetime() {
                return datetime;
            }

            public String getType() {
                return type;
            }

            public int getAmount() {
                return amount;
            }

            public int getPostAmount() {
                return postAmount;
            }
        }
    }
}
