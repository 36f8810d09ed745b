/*
 * Android service that owns the XMPP connection lifecycle and keeps a process-wide connection
 * flag. Starting, binding or rebinding triggers connectToServer, which connects on a background
 * task with a connection listener. Once connected, a packet listener is registered and the user
 * logs in unless already authenticated, and authentication joins the chat groups. Close, error and
 * reconnect callbacks from the listener clear the flag and then either stop the service or
 * reconnect. Other classes reach the running service through the static instance set in onCreate
 * and onRebind, and use forceRestart to tear down and reconnect.
 */
package com.ixvaro.fulltime.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.utils.Callbacks;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Bind;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.PacketParserUtils;

public class XMPPService extends Service {


    /**
     * Returned from onBind so that bound clients can call the service directly.
     */
    public class XMPPServiceBinder extends Binder{

        public XMPPService getService(){
            return XMPPService.this;
        }

    }

    private final XMPPServiceBinder mBinder = new XMPPServiceBinder();

    static XMPPService sharedInstance;

    /**
     * Means connecting or connected, not only connected. It is set true before the background
     * connect starts, so repeated start, bind and rebind calls do not begin a second attempt, and
     * every failure path resets it to false. It is volatile because the AsyncTask, the login
     * thread and the Smack callbacks write it from other threads.
     */
    private static volatile boolean isConnected = false;

    public static XMPPService getSharedInstance(){
        return XMPPService.sharedInstance;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isConnected){
            connectToServer();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedInstance = this;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        sharedInstance = this;
        if (!isConnected){
            connectToServer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!isConnected){
            connectToServer();
        }
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        disconnectFromServer(null);
        super.onDestroy();
    }

    public static void setIsConnected(boolean isconnected){
        isConnected = isconnected;
    }

    public static boolean isConnected(){
        return isConnected;
    }

    /**
     * Clears the flag first so that connectToServer, run from the disconnect callback, passes its
     * guard. Without a live service, binding from the current activity creates one, and onBind
     * then connects. With neither, only an exception is logged.
     */
    public static void forceRestart(){
        setIsConnected(false);
        if(XMPPService.getSharedInstance() != null){
            XMPPService.getSharedInstance().disconnectFromServer(new Callbacks.Generic(){
                @Override
                public void callback() {
                    if(XMPPService.getSharedInstance() != null)
                        XMPPService.getSharedInstance().connectToServer();
                }
            });
        }
        else if(FullTimeActivity.sharedInstance != null){
            FullTimeActivity.sharedInstance.bindService();
        }
        else{
            FTLogger.logException("Shared instance is null");
        }
    }

    /**
     * Synchronized on the service so that two callers cannot both pass the flag check and start
     * parallel connects.
     */
    public synchronized void connectToServer(){
        if (!this.isConnected()){
            // Any previous XMPP connection is torn down before a new attempt. If the shared
            // connection still reports connected at this point, its groups are removed and the
            // attempt still proceeds.
            disconnectFromServer(null);

            if(XMPP.getSharedInstance() != null && XMPP.getSharedInstance().getConnection() != null && XMPP.getSharedInstance().getConnection().isConnected()){
                XMPP.getSharedInstance().removeAllGroups();
                XMPPLog.error("Trying to connect to already connected xmpp instance");
            }

            XMPPLog.warning("Connect to server", "starting to connect");
            // Connecting also requires a logged-in app user who has finished onboarding. Otherwise
            // the flag stays false and nothing runs.
            if(XMPPService.isConnected == false && AuthenticatedUser.exists() && !AuthenticatedUser.get().needsOnBoarding()){

                setIsConnected(true);

                new AsyncTask<Void, Void, Void>(){

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // The result of connectXMPP replaces the true set above, and any
                            // IOException, XMPPException or SmackException clears it.
                            XMPPService.isConnected = XMPP.getSharedInstance().connectXMPP(xmppConnectionListener);

                            if (!isConnected){
                                XMPPService.isConnected = false;
                                XMPPLog.warning("Connect to server", "Error connecting");
                            }
                        }
                        catch (IOException | XMPPException e) {
                            e.printStackTrace();
                            XMPPService.isConnected = false;
                            XMPPLog.error("Connect", e.toString());
                        }
                        catch (org.jivesoftware.smack.SmackException e) {
                            e.printStackTrace();
                            XMPPService.isConnected = false;
                            XMPPLog.error("Connect", e.toString());
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Login runs on a plain thread, and its result becomes the connection flag. Any exception sets
     * the flag to false.
     */
    public void loginToXMPPServer(){

        XMPPLog.warning("Connect to server", "login");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPService.isConnected = XMPP.getSharedInstance().loginXMPPServer();
                } catch (IOException | XMPPException | SmackException e) {
                    e.printStackTrace();
                    XMPPService.isConnected = false;
                    XMPPLog.error("Login", e.toString());
                } catch (Exception e){
                    e.printStackTrace();
                    XMPPService.isConnected = false;
                    XMPPLog.error("Generic exception", e.toString());
                }
            }
        }).start();
    }

    public void disconnectFromServer(Callbacks.Generic aCallback){
        if (XMPP.getSharedInstance() != null){
            XMPP.getSharedInstance().disconnectFromXMPP(aCallback);
        }
    }

    /**
     * Forwards every packet the filter accepts to the shared XMPP instance for message handling.
     * It is registered in XMPPDidConnect.
     */
    PacketListener connectionPacketListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) throws SmackException.NotConnectedException {
            handleConnectionPacket(packet);
        }
    };

    PacketFilter connectionPacketFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            return booleanShouldAcceptPacket(packet);
        }
    };

    /**
     * Passed to connectXMPP in connectToServer. Each callback delegates to the matching private
     * handler below.
     */
    ConnectionListener xmppConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            XMPPDidConnect(xmppConnection);
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection) {
            XMPPFinnishedAuthentication(xmppConnection);
        }

        @Override
        public void connectionClosed() {
            connectionHasClosed();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            connectionDidCloseOnError(e);
        }

        @Override
        public void reconnectingIn(int i) {
            XMPPWillReconnectIn(i);
        }

        @Override
        public void reconnectionSuccessful() {
            reconnectionSucceded();
        }

        @Override
        public void reconnectionFailed(Exception e) {
            reconnectionHasFailed(e);
        }
    };

    private void XMPPDidConnect(XMPPConnection xmppConnection){
        XMPPLog.warning("xmpp is connected");
        // Adds the packet listener on each connect event. A connection that is already
        // authenticated goes straight to joining groups; otherwise login runs on a separate
        // thread.
        XMPP.getSharedInstance().getConnection().addPacketListener(connectionPacketListener, connectionPacketFilter);
        if (xmppConnection.isAuthenticated()){
            XMPPFinnishedAuthentication(xmppConnection);
        }
        else{
            loginToXMPPServer();
        }
    }

    private void XMPPFinnishedAuthentication(XMPPConnection xmppConnection){
        XMPPLog.warning("xmpp is authenticated");
        // Invalidates the previous chat rooms before joining the chat groups, then marks the
        // service connected.
        XMPP.getSharedInstance().invalidateChatRooms();
        XMPP.getSharedInstance().connectToChatGroups();
        XMPPService.isConnected = true;
    }

    private void XMPPWillReconnectIn(int i){
        XMPPLog.warning("reconnecting in " + i);
    }

    /**
     * The flag is cleared only when disconnectFromXMPP invokes the callback. Unlike a normal
     * close, the service keeps running.
     */
    private void connectionDidCloseOnError(Exception e){
        XMPP.getSharedInstance().disconnectFromXMPP(new Callbacks.Generic() {
            @Override
            public void callback() {
                XMPPService.setIsConnected(false);
            }
        });
        XMPPLog.error("connection did close on error", e.toString());
    }

    private void connectionHasClosed(){
        // Acts only while the flag is set, so a close after a failure or after forceRestart (both
        // of which clear the flag) does not stop the service. Otherwise it disconnects, then
        // clears the flag and stops the service in the callback.
        if (XMPPService.isConnected){
            XMPP.getSharedInstance().disconnectFromXMPP(new Callbacks.Generic() {
                @Override
                public void callback() {
                    XMPPLog.error("connection has closed");
                    XMPPService.isConnected = false;
                    stopService();
                }
            });
        }
    }

    private void reconnectionSucceded(){
        XMPPLog.warning("reconnection succeeded");
        XMPP.getSharedInstance().reconnectToChatGroups();
        XMPPService.isConnected = true;
    }

    /**
     * A failed automatic reconnect falls back to a full connect. Clearing the flag first lets
     * connectToServer pass its guard.
     */
    private void reconnectionHasFailed(Exception e){
        XMPPLog.error("reconnection has failed", e.toString());
        XMPPService.isConnected = false;
        connectToServer();
    }

    /**
     * Messages are accepted and presences rejected. Every other packet is accepted too, and only
     * types other than the SASL, Bind and unparsed IQ packets listed below are logged first.
     */
    private boolean booleanShouldAcceptPacket(Packet packet){

        if(packet instanceof Message){
            return true;
        }
        else if(packet instanceof Presence){
            return false;
        }
        else{
            if(packet instanceof SASLMechanism.Challenge){

            }
            else if (packet instanceof SASLMechanism.Success){

            }
            else if (packet instanceof SASLMechanism.AuthMechanism){

            }
            else if (packet instanceof SASLMechanism.SASLFailure){

            }
            else if (packet instanceof Bind){

            }
            else if (packet instanceof PacketParserUtils.UnparsedResultIQ){

            }
            else{
                FTLogger.logDebug(packet.toString()+"[shouldAcceptPackages]");
            }
        }
        return true;
    }

    private void handleConnectionPacket(Packet packet){
        XMPP.getSharedInstance().handleMessages(packet);
    }

    /**
     * Logs through the exception logger, then stops the instance recorded in sharedInstance, if
     * there is one.
     */
    public static void stopService(){
        FTLogger.logException("Stopping service");
        if(XMPPService.sharedInstance != null){
            XMPPService.sharedInstance.stopSelf();
        }
    }
}
