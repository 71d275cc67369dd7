/*
 * Summary row for one deliver entry, held in the list of DeliverListInfo. Compared with
 * DeliverDetailInfo it drops the receiver person and phone and the goods fields, and adds
 * username, creditscore, conterusertype and memberportrait.
 */
package com.welvoria.apps.android.delivery.model.deliver;

public class DeliverInfo {
    /**
     * Text identifier of the row, so compare it with equals.
     */
    private String id;
    private String username;
    private String fromaddr;
    private String fromperson;
    private String fromphone;
    /**
     * Only the receiver address is kept; receiver person and phone exist only in
     * DeliverDetailInfo.
     */
    private String toaddr;
    private String cartypename;
    /**
     * Price as text, so sorting rows by it needs parsing. In plain string order "10" sorts before
     * "9" because '1' precedes '9'.
     */
    private String price;
    /**
     * Score as text as well; parse it before comparing, and expect null when it was never set.
     */
    private String creditscore;
    private String conterusertype;
    /**
     * Reference held as text; nothing here loads or checks it.
     */
    private String memberportrait;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFromaddr() {
        return fromaddr;
    }

    public void setFromaddr(String fromaddr) {
        this.fromaddr = fromaddr;
    }

    public String getFromperson() {
        return fromperson;
    }

    public void setFromperson(String fromperson) {
        this.fromperson = fromperson;
    }

    public String getFromphone() {
        return fromphone;
    }

    public void setFromphone(String fromphone) {
        this.fromphone = fromphone;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getCartypename() {
        return cartypename;
    }

    public void setCartypename(String cartypename) {
        this.cartypename = cartypename;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreditscore() {
        return creditscore;
    }

    public void setCreditscore(String creditscore) {
        this.creditscore = creditscore;
    }

    public String getConterusertype() {
        return conterusertype;
    }

    public void setConterusertype(String conterusertype) {
        this.conterusertype = conterusertype;
    }

    public String getMemberportrait() {
        return memberportrait;
    }

    public void setMemberportrait(String memberportrait) {
        this.memberportrait = memberportrait;
    }
}
