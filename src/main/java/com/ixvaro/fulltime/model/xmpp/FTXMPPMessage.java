/*
 * ActiveAndroid table whose only column holds a message body string.
 */
package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FTXMPPMessage")
public class FTXMPPMessage extends Model {

    @Column(name = "body")
    public String body;
}
