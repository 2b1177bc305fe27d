/*
 * Plain holder for an order id and two query strings, each with a getter and setter; there is no
 * logic, and every value is null until set.
 */
package com.lorvevia.ergedd.data;

public class AliOrderInfo {
  private String order_id;
  private String purchase_query;
  private String contract_query;

  public String getOrder_id() {
    return this.order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public String getPurchase_query() {
    return this.purchase_query;
  }

  public void setPurchase_query(String purchase_query) {
    this.purchase_query = purchase_query;
  }

  public String getContract_query() {
    return this.contract_query;
  }

  public void setContract_query(String contract_query) {
    this.contract_query = contract_query;
  }
}
