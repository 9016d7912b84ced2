/*
 * Downloads a file the server offers, piece by piece, on its own thread. It reads the
 * pipe-separated transfer record from tranz: file id, name, size, detail, and an optional count of
 * pieces already received. It then picks a target path, opens the file through a FileConnection
 * and appends each piece it requests with type=18 after decoding it with PayloadDecoder. After
 * each write it saves progress under "curTranz" so a later record can resume. The loop stops on
 * INZFILE%END, on INZFILE%CANCEL or on a local cancel; a cancel deletes the file, and a finished
 * file is reported to the server with type=10.
 */
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileReceiver extends Thread {

    /**
     * Shared object through which the receiver reads the transfer record and the save path, and
     * writes the status, the notice, the file connection and canvas repaints.
     */
    private final Tranz tranz;

    FileReceiver(Tranz tranz) {
        this.tranz = tranz;
    }

    public final void run() {
        // number of the piece being requested
        int piece = 0;
        // Fields are 0 file id, 1 name, 2 size, 3 detail and an optional 4 resumed piece count;
        // part[3] is read here, outside any try, so the record must hold at least four fields.
        String[] part = Tranz.Split(Tranz.getTransferRecord(tranz), "|");
        // file name
        Tranz.setChosenPath(tranz, part[1]);
        // Keeps the bare name before a directory is prefixed below, for the success notice.
        String file_name = Tranz.getChosenPath(tranz);
        Tranz.setFileDetail(tranz, part[3]);

        // An empty name or one failing isPlainFileName ends the thread with nothing done; the
        // receiving flag is never set in that case.
        if (Tranz.getChosenPath(tranz).length() > 0 && isPlainFileName(file_name)) {
            Tranz.setReceiving(tranz, true);
            Tranz.setLowerFileName(tranz, Tranz.getChosenPath(tranz).toLowerCase());
            // The save path "Gallery" routes by extension to the device media directories from the
            // fileconn.dir properties; any other save path is prefixed as is, with no separator
            // added.
            if (Tranz.getSavePath().equals("Gallery")) {
                if (Tranz.getLowerFileName(tranz).endsWith(".jpg") || Tranz.getLowerFileName(tranz).endsWith(".gif") || Tranz.getLowerFileName(tranz).endsWith(".png") || Tranz.getLowerFileName(tranz).endsWith(".jpeg")) {
                    Tranz.setChosenPath(tranz, tranz.getProperty("fileconn.dir.photos") + Tranz.getChosenPath(tranz));
                } else if (Tranz.getLowerFileName(tranz).endsWith(".midi") || Tranz.getLowerFileName(tranz).endsWith(".m4a") || Tranz.getLowerFileName(tranz).endsWith(".mp3") || Tranz.getLowerFileName(tranz).endsWith(".wma") || Tranz.getLowerFileName(tranz).endsWith(".aac") || Tranz.getLowerFileName(tranz).endsWith(".wav")) {
                    Tranz.setChosenPath(tranz, tranz.getProperty("fileconn.dir.music") + Tranz.getChosenPath(tranz));
                } else {
                    // Files that are neither image nor audio, such as "clip.3gp", go to the videos
                    // directory, or to the photos directory when that property is missing or
                    // empty.
                    String path = tranz.getProperty("fileconn.dir.videos");
                    if (path == null || path.length() == 0) {
                        path = tranz.getProperty("fileconn.dir.photos");
                    }
                    Tranz.setChosenPath(tranz, path + Tranz.getChosenPath(tranz));
                }
            } else {
                Tranz.setChosenPath(tranz, Tranz.getSavePath() + Tranz.getChosenPath(tranz));
            }

            String server_response = "";
            // file size
            int size = Integer.parseInt(part[2]);
            // pieces already received in an earlier attempt
            int resumedPieces = 0;
            // For "7|a.mp3|50000|x|3", resumedPieces becomes 3 and the record drops the fifth
            // field, so the save after each write appends the current piece to the four-field base
            // again.
            if (part.length == 5) {
                // resumed transfer
                resumedPieces = Integer.parseInt(part[4]);
                Tranz.setTransferRecord(tranz, part[0] + "|" + part[1] + "|" + part[2] + "|" + part[3]);
            }

            OutputStream os = null;
            try {
                tranz.filecon = (FileConnection) Connector.open(Tranz.getChosenPath(tranz), Connector.READ_WRITE);
                // A new file is created; an existing one is replaced only when nothing is being
                // resumed, so its earlier pieces survive a resume.
                if (!tranz.filecon.exists()) {
                    tranz.filecon.create();
                } else {
                    if (resumedPieces == 0) {
                        try {
                            tranz.filecon.delete();
                            tranz.filecon.create();
                        } catch (Exception e) {
                            // Where the file cannot be made anew, it is emptied so no old bytes stay.
                            tranz.filecon.truncate(0);
                        }
                    }
                }


                // Opening at the current size makes every write append after the bytes already on
                // disk.
                os = tranz.filecon.openOutputStream(tranz.filecon.fileSize());
                System.gc();

                while (!server_response.equals("INZFILE%END") && !server_response.equals("INZFILE%CANCEL") && !Tranz.isCancelled(tranz)) {
                    // Piece numbers start at 1, and the count goes up even for skipped pieces, so
                    // the first piece requested on resume is resumedPieces + 1.
                    piece++;

                    // skip pieces that were already written
                    if (piece <= resumedPieces) {
                        continue;
                    }

                    // With resumedPieces 3, the first request carries peice=4, and file_id is the
                    // record's first field.
                    String request_params = "type=18&mob=" + Tranz.getUserPhone() + "&file_id=" + part[0] + "&peice=" + piece;
                    server_response = tranz.SendData(Tranz.UTF8Encode(request_params));

                    // "INZFILE%WAIT" and "!" repeat the same piece request every 10 seconds until
                    // the transfer is cancelled on this phone.
                    while ((server_response.equals("INZFILE%WAIT") || server_response.equals("!")) && !Tranz.isCancelled(tranz)) {
                        Thread.sleep(10000);
                        server_response = tranz.SendData(Tranz.UTF8Encode(request_params));
                    }
                    // Re-checked here because the wait loop above can end on any of these replies.
                    if (server_response.equals("INZFILE%END") || server_response.equals("INZFILE%CANCEL") || Tranz.isCancelled(tranz)) {
                        break;
                    }
                    // Only a non-empty reply whose length is a multiple of 4 is treated as a
                    // payload; after any other reply, or one that does not decode, the same piece
                    // is requested again.
                    if (server_response.length() > 0 && server_response.length() % 4 == 0) {
                        try {
                            byte data[] = PayloadDecoder.decode(server_response);
                            os.write(data);
                            // The byte count is estimated as 11024 per piece (piece 3 gives 33072)
                            // and is not capped at the file size.
                            Tranz.setTransferStatus(tranz, "2|" + Tranz.getLowerFileName(tranz) + "|" + size + "|" + String.valueOf(11024 * piece));
                            // Saved only after the piece is written, so the stored count names the
                            // last piece on disk and a restart resumes after it.
                            tranz.SaveDatabase("curTranz", Tranz.getTransferRecord(tranz) + "|" + String.valueOf(piece));
                            os.flush();
                            if (Tranz.getScreen(tranz) == 1) {
                                tranz.canvas.repaint();
                                tranz.canvas.serviceRepaints();
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                            // The loop's increment then brings the count back, so the same piece
                            // is requested again.
                            piece--;
                        }

                    } else {
                        try {
                            // A two-second pause comes before the same piece is requested again.
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        piece--;
                        continue;
                    }

                }

                // tranzfer done. ready for new send
                Tranz.setReceiving(tranz, false);

                // A cancel from the server and a local cancel share the cleanup; a local cancel
                // also starts a ConnectionWorker with requestType 15 to tell the server.
                if (server_response.equals("INZFILE%CANCEL") || Tranz.isCancelled(tranz)) {
                    // The status and the saved "curTranz" record are both cleared, so no later
                    // start resumes this transfer.
                    Tranz.setTransferStatus(tranz, "");
                    if (Tranz.getMailFocus(tranz) == -1) {
                        Tranz.setMailFocus(tranz, 0);
                    }
                    tranz.SaveDatabase("curTranz", "");
                    if (server_response.equals("INZFILE%CANCEL")) {
                        Tranz.setNotice(tranz, "File recieving was cancelled.");
                    }
                    if (Tranz.isCancelled(tranz)) {
                        Tranz.setNotice(tranz, "File recieving cancelled.");
                        tranz.requestType = 15;
                        Tranz.setConnectionWorker(tranz, new ConnectionWorker(tranz));
                        Tranz.getConnectionWorker(tranz).start();
                    }
                    Tranz.clearCancelled(tranz, false);
                    // Setting dialog to 1 with a notice set is the same step ServerPollTask takes
                    // for "$" notifications.
                    tranz.dialog = 1;
                    tranz.canvas.repaint();
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The partial file is deleted before the connection closes.
                        tranz.filecon.delete();
                        tranz.filecon.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Tranz.setTransferStatus(tranz, "");
                    if (Tranz.getMailFocus(tranz) == -1) {
                        Tranz.setMailFocus(tranz, 0);
                    }
                    tranz.SaveDatabase("curTranz", "");

                    Tranz.setNotice(tranz, file_name + " recieved!");
                    tranz.dialog = 1;
                    tranz.canvas.repaint();


                    // Reports the finished file with its full local path, the file id as add and
                    // the size from the record.
                    String request_params = "type=10&mob=" + Tranz.getUserPhone() + "&nolog=1&local=" + Tranz.getChosenPath(tranz) + "&add=" + part[0] + "&fsize=" + size;

                    try {
                        server_response = tranz.SendData(Tranz.UTF8Encode(request_params));
                        // A "!" reply leaves the collection as it is; any other reply replaces it
                        // and is saved under "mCollection".
                        if (!server_response.equals("!")) {
                            Tranz.setCollection(tranz, server_response);
                            tranz.SaveDatabase("mCollection", Tranz.getCollection(tranz));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        tranz.filecon.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Tranz.setReceiving(tranz, false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    os.close();
                } catch (Exception e2) {
                }
                try {
                    tranz.filecon.close();
                } catch (Exception e2) {
                }
                Tranz.setReceiving(tranz, false);
            }

            // tranzfer done. ready for new send
            Tranz.setReceiving(tranz, false);
        }
    }

    /**
     * Rejects names holding a slash or backslash, raw or percent-encoded in either case, and the
     * names "." and ".." in plain or percent-encoded spellings; "a%2Fb" lowercases to "a%2fb" and
     * is rejected, while "a.b" passes.
     */
    private static boolean isPlainFileName(String name) {
        String lower = name.toLowerCase();
        if (name.indexOf('/') != -1 || name.indexOf('\\') != -1
                || lower.indexOf("%2f") != -1 || lower.indexOf("%5c") != -1) {
            return false;
        }
        return !name.equals(".") && !name.equals("..")
                && !lower.equals("%2e") && !lower.equals("%2e%2e")
                && !lower.equals(".%2e") && !lower.equals("%2e.");
    }
}
