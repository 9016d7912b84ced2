import java.util.TimerTask;

/**
 * Timer task that polls the server once per run and sends the reply to the matching refresh,
 * worker or transfer action; it does nothing while a file is being received.
 */
final class ServerPollTask extends TimerTask {

    private final Tranz tranz;

    private ServerPollTask(Tranz tranz, byte b) {
        this.tranz = tranz;
    }

    public final void run() {
        // Skipping the poll during a transfer keeps its requests from mixing with the piece
        // requests.
        if (Tranz.isReceiving(tranz)) {
            return;
        }
        try {
            String request_params = "type=20&mob=" + Tranz.getUserPhone() + "&exchk=1";

            try {
                String inz_add_friend = tranz.SendData(Tranz.UTF8Encode(request_params));
                if (inz_add_friend.equals("!")) {
                    return;
                }
                // Replies "#1" to "#6" are signals; each one triggers a single follow-up request
                // or starts a worker, and the run then ends.
                if (inz_add_friend.equals("#1")) {
                    request_params = "type=3&mob=" + Tranz.getUserPhone() + "&param=" + Tranz.getFeedPage(tranz);

                    try {
                        inz_add_friend = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!inz_add_friend.equals("!")) {
                            Tranz.setSelectedCountry(inz_add_friend);
                            (tranz).canvas.repaint();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (inz_add_friend.equals("#2")) {
                    request_params = "type=5&mob=" + Tranz.getUserPhone();
                    try {
                        inz_add_friend = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!inz_add_friend.equals("!")) {
                            Tranz.setInbox(inz_add_friend);
                            (tranz).canvas.repaint();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                } else if (inz_add_friend.equals("#3")) {
                    ((Tranz) tranz).requestType = 1;
                    Tranz.setConnectionWorker(tranz, new ConnectionWorker((Tranz) tranz));
                    (Tranz.getConnectionWorker(tranz)).start();
                    return;
                } else if (inz_add_friend.equals("#4")) {
                    request_params = "type=8&mob=" + Tranz.getUserPhone();
                    try {
                        inz_add_friend = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!inz_add_friend.equals("!")) {
                            Tranz.setCollection(tranz, inz_add_friend);
                            tranz.SaveDatabase("mCollection", Tranz.getCollection(tranz));
                            (tranz).canvas.repaint();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (inz_add_friend.equals("#5")) {
                    // refresh Tranz list
                    request_params = "type=4&mob=" + Tranz.getUserPhone();
                    try {
                        inz_add_friend = tranz.SendData(Tranz.UTF8Encode(request_params));
                        if (!inz_add_friend.equals("!")) {
                            Tranz.setContactList(inz_add_friend);
                            // The refreshed friends list is saved only when the reply is not "!",
                            // but the canvas is repainted in both cases.
                            tranz.SaveDatabase("finTranzFriends", Tranz.getContactList());
                        }
                        (tranz).canvas.repaint();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                } else if (inz_add_friend.equals("#6")) {
                    ((Tranz) tranz).requestType = 16;
                    Tranz.setConnectionWorker(tranz, new ConnectionWorker((Tranz) tranz));
                    (Tranz.getConnectionWorker(tranz)).start();
                    return;
                } else if (inz_add_friend.equals("|none") || (inz_add_friend.length() <= 0) || inz_add_friend.equals("*") || inz_add_friend.equals("!")) {
                    Tranz.setOnlineList(tranz, "");
                    return;
                } else {
                    // Any other reply is routed by its first character: "^" message, "%" flag, "$"
                    // notification, "!" online list.
                    String code = "";
                    code = inz_add_friend.substring(0, 1);

                    if (code.equals("^")) {
                        Tranz.setIncomingMessage(inz_add_friend.substring(1));
                        Tranz.setMessageTask(tranz, new MessageTask((Tranz) tranz));
                        (Tranz.getMessageTask(tranz)).start();
                        return;
                    } else if (code.equals("%")) {
                        Tranz.setRequester(inz_add_friend.substring(1));
                        Tranz.setFriendRequestTask(tranz, new Flag((Tranz) tranz));
                        (Tranz.getFriendRequestTask(tranz)).start();
                        return;

                    } else if (code.equals("$")) {
                        // notification
                        Tranz.setNotice(tranz, inz_add_friend.substring(1));
                        ((Tranz) tranz).dialog = 1;
                        (tranz).canvas.repaint();
                        return;
                    } else if (code.equals("!")) {
                        Tranz.setOnlineList(tranz, inz_add_friend.substring(1));
                        // move friends found in the received list to the front
                        String tmp1 = "", tmp2 = "";
                        if (Tranz.getContactList().length() > 0) {
                            String m_friends_array[] = Tranz.Split(Tranz.getContactList(), ",");
                            for (int u = 0; u < m_friends_array.length; u++) {
                                String frd[] = Tranz.Split(m_friends_array[u], "|");
                                // Each friend entry is "x|number|..." and the online list holds
                                // numbers with a space on each side, so a match needs a space
                                // before and after the number.
                                if (Tranz.getOnlineList(tranz).indexOf(" " + frd[1] + " ") != -1) {
                                    if (tmp1.length() == 0) {
                                        tmp1 = m_friends_array[u];
                                    } else {
                                        tmp1 = tmp1 + "," + m_friends_array[u];
                                    }
                                } else {
                                    if (tmp2.length() == 0) {
                                        tmp2 = m_friends_array[u];
                                    } else {
                                        tmp2 = tmp2 + "," + m_friends_array[u];
                                    }
                                }
                            }

                            // When no friend is online the list is left as it is.
                            if (tmp1.length() == 0) {
                                return;
                            }
                            // When every friend is online tmp2 is empty, which leaves a trailing
                            // comma that is removed below.
                            Tranz.setContactList(tmp1 + "," + tmp2);
                            if(Tranz.getContactList().endsWith(",")){
                                Tranz.setContactList(Tranz.getContactList().substring(0,Tranz.getContactList().length()-1));
                            }
                            tranz.canvas.repaint();

                        }
                        return;
                    }

                    // A reply without "|" cannot be a transfer record and is ignored; any reply
                    // with one starts a new FileReceiver.
                    if (inz_add_friend.indexOf("|") == -1) {
                        return;
                    }
                    Tranz.setTransferRecord(tranz, inz_add_friend);
                    Tranz.setFileReceiver(tranz, new FileReceiver((Tranz) tranz));
                    (Tranz.getFileReceiver(tranz)).start();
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

    ServerPollTask(Tranz tranz) {
        this(tranz, (byte) 0);
    }
}
