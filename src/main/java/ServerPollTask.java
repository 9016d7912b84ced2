/*
 * A timer task that polls the server with type=20 and acts on the single reply it gets. Codes "#1"
 * to "#6" lead to a follow-up request or start a ConnectionWorker; an empty reply, "*" or "|none"
 * clears the online list. Replies starting with "^", "%", "$" or "!" carry a message, a friend
 * request, a notice or the online list. Any other reply that contains "|" becomes the transfer
 * record and starts a FileReceiver, which sets the receiving flag that makes later polls skip.
 * Each branch returns after its action.
 */
import java.util.TimerTask;

final class ServerPollTask extends TimerTask {

    private final Tranz tranz;

    ServerPollTask(Tranz tranz) {
        this.tranz = tranz;
    }

    public final void run() {
        // While a file is being received, no poll is sent, so a second FileReceiver cannot start
        // over the shared file connection.
        if (Tranz.isReceiving(tranz)) {
            return;
        }
        try {
            String request_params = "type=20&mob=" + Tranz.getUserPhone() + "&exchk=1";

            try {
                String reply = tranz.SendData(Tranz.UTF8Encode(request_params));
                // A "!" reply, here and in the follow-up requests below, leaves all state
                // unchanged.
                if (reply.equals("!")) {
                    return;
                }
                if (reply.equals("#1")) {
                    // "#1" fetches the page named by the feed page value with type=3 and stores
                    // the reply through setSelectedCountry.
                    request_params = "type=3&mob=" + Tranz.getUserPhone() + "&param=" + Tranz.getFeedPage(tranz);

                    try {
                        reply = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!reply.equals("!")) {
                            Tranz.setSelectedCountry(reply);
                            tranz.canvas.repaint();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (reply.equals("#2")) {
                    request_params = "type=5&mob=" + Tranz.getUserPhone();
                    try {
                        reply = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!reply.equals("!")) {
                            Tranz.setInbox(reply);
                            tranz.canvas.repaint();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                } else if (reply.equals("#3")) {
                    // The request type is set before the worker is built from tranz, as
                    // FileReceiver does with 15 on a local cancel.
                    tranz.requestType = 1;
                    Tranz.setConnectionWorker(tranz, new ConnectionWorker(tranz));
                    Tranz.getConnectionWorker(tranz).start();
                    return;
                } else if (reply.equals("#4")) {
                    // "#4" reloads the collection with type=8 and saves it under the same
                    // "mCollection" key that FileReceiver writes.
                    request_params = "type=8&mob=" + Tranz.getUserPhone();
                    try {
                        reply = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!reply.equals("!")) {
                            Tranz.setCollection(tranz, reply);
                            tranz.SaveDatabase("mCollection", Tranz.getCollection(tranz));
                            tranz.canvas.repaint();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (reply.equals("#5")) {
                    // refresh Tranz list
                    request_params = "type=4&mob=" + Tranz.getUserPhone();
                    // "#5" reloads the friend list with type=4; the canvas is repainted even when
                    // the reply is "!".
                    try {
                        reply = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!reply.equals("!")) {
                            Tranz.setFriendList(reply);
                            tranz.SaveDatabase("finTranzFriends", Tranz.getFriendList());
                        }
                        tranz.canvas.repaint();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                } else if (reply.equals("#6")) {
                    // "#6" starts a ConnectionWorker with request type 16.
                    tranz.requestType = 16;
                    Tranz.setConnectionWorker(tranz, new ConnectionWorker(tranz));
                    Tranz.getConnectionWorker(tranz).start();
                    return;
                } else if (reply.equals("|none") || (reply.length() <= 0) || reply.equals("*") || reply.equals("!")) {
                    Tranz.setOnlineList(tranz, "");
                    return;
                } else {
                    // The check just above has ruled out an empty reply, so taking the first
                    // character cannot fail here.
                    String code = reply.substring(0, 1);

                    if (code.equals("^")) {
                        Tranz.setIncomingMessage(reply.substring(1));
                        Tranz.setMessageTask(tranz, new MessageTask(tranz));
                        Tranz.getMessageTask(tranz).start();
                        return;
                    } else if (code.equals("%")) {
                        Tranz.setRequester(reply.substring(1));
                        // "%" passes the rest of the reply as the requester and starts a Flag task
                        // in the friend-request slot.
                        Tranz.setFriendRequestTask(tranz, new Flag(tranz));
                        Tranz.getFriendRequestTask(tranz).start();
                        return;

                    } else if (code.equals("$")) {
                        // notification
                        Tranz.setNotice(tranz, reply.substring(1));
                        tranz.dialog = 1;
                        tranz.canvas.repaint();
                        return;
                    } else if (code.equals("!")) {
                        // Friend entries are comma-separated and pipe-split, and field 1 is looked
                        // up with a space on each side. With online list " ann bob " and friends
                        // "1|ann,2|joe", the list becomes "1|ann,2|joe"; an entry without a second
                        // field throws, and the outer catch ends the run.
                        Tranz.setOnlineList(tranz, reply.substring(1));
                        // move friends found in the received list to the front
                        String online = "", offline = "";
                        if (Tranz.getFriendList().length() > 0) {
                            String friends[] = Tranz.Split(Tranz.getFriendList(), ",");
                            for (int u = 0; u < friends.length; u++) {
                                String friend[] = Tranz.Split(friends[u], "|");
                                if (Tranz.getOnlineList(tranz).indexOf(" " + friend[1] + " ") != -1) {
                                    if (online.length() == 0) {
                                        online = friends[u];
                                    } else {
                                        online = online + "," + friends[u];
                                    }
                                } else {
                                    if (offline.length() == 0) {
                                        offline = friends[u];
                                    } else {
                                        offline = offline + "," + friends[u];
                                    }
                                }
                            }

                            // When no friend is online, the list and the screen stay as they were.
                            if (online.length() == 0) {
                                return;
                            }
                            // When every friend is online, offline is empty, which leaves a trailing
                            // comma that is removed below.
                            Tranz.setFriendList(online + "," + offline);
                            if(Tranz.getFriendList().endsWith(",")){
                                Tranz.setFriendList(Tranz.getFriendList().substring(0,Tranz.getFriendList().length()-1));
                            }
                            tranz.canvas.repaint();

                        }
                        return;
                    }

                    // Any other reply without "|" is ignored.
                    if (reply.indexOf("|") == -1) {
                        return;
                    }
                    // The whole reply becomes the record that FileReceiver splits on "|", so it
                    // must carry at least four fields.
                    Tranz.setTransferRecord(tranz, reply);
                    Tranz.setFileReceiver(tranz, new FileReceiver(tranz));
                    Tranz.getFileReceiver(tranz).start();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
