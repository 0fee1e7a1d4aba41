/*
 * upload runs one blocking sequence: read the client secrets, open the credential data store,
 * build an authorization flow over it, load the credential stored under the first key, build the
 * YouTube client on that credential, then insert the file as a public video with the given title.
 * File and network errors surface as IOException, and the returned Video is the server's
 * description of the inserted upload. Because execute is synchronous network I/O, callers must run
 * upload off the main thread.
 */
package com.ixriza.sdk.social.controller;

import android.content.Context;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.store.DataStore;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Uploads a recorded video to YouTube with the game's channel account. ConfigManager writes the
 * OAuth client secrets to files/ixriza_client_secrets.json and the stored credential (a
 * FileDataStoreFactory data store) to files/ixriza_upload_video; the first credential in that
 * store signs the upload. With the setting ixriza.server the client talks to that server instead.
 */
public class YoutubeControler {

    /**
     * Opened through openFileInput, so it is a bare name inside the app's private files directory,
     * with no path.
     */
    private static final String CLIENT_SECRETS_FILE = "ixriza_client_secrets.json";
    /**
     * Names the data store that FileDataStoreFactory keeps inside getFilesDir.
     */
    private static final String CREDENTIAL_STORE_ID = "ixriza_upload_video";

    public static Video upload(Context context, String videoPath, String title) throws IOException {
        HttpTransport transport = new NetHttpTransport();
        JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

        // The reader is closed in the finally even when parsing throws; if openFileInput itself
        // fails, no reader exists to close.
        InputStreamReader secretsReader = new InputStreamReader(context.openFileInput(CLIENT_SECRETS_FILE), "utf-8");
        GoogleClientSecrets secrets;
        try {
            secrets = GoogleClientSecrets.load(jsonFactory, secretsReader);
        } finally {
            secretsReader.close();
        }

        DataStore<StoredCredential> store = new FileDataStoreFactory(context.getFilesDir()).getDataStore(CREDENTIAL_STORE_ID);
        // Only the first key is used; with several stored users, the choice follows the key set's
        // iteration order.
        Iterator<String> users = store.keySet().iterator();
        if (!users.hasNext()) {
            throw new IOException("no YouTube credential stored");
        }
        // The flow is built only to load a credential, scoped to upload; setCredentialDataStore
        // makes refreshed tokens get written back to the same store.
        GoogleAuthorizationCodeFlow.Builder flowBuilder = new GoogleAuthorizationCodeFlow.Builder(transport, jsonFactory,
                secrets, Collections.singleton(YouTubeScopes.YOUTUBE_UPLOAD)).setCredentialDataStore(store);
        // Token refreshes go where the client secrets say.
        if (secrets.getDetails() != null && secrets.getDetails().getTokenUri() != null) {
            flowBuilder.setTokenServerUrl(new GenericUrl(secrets.getDetails().getTokenUri()));
        }
        Credential credential = flowBuilder.build().loadCredential(users.next());

        YouTube.Builder builder = new YouTube.Builder(transport, jsonFactory, credential)
                .setApplicationName(context.getPackageName());
        // The property value is joined as it stands, so it must end with a slash: a value base/
        // gives the root URL base/youtube/.
        String server = System.getProperty("ixriza.server");
        if (server != null) {
            builder.setRootUrl(server + "youtube/");
        }
        YouTube youtube = builder.build();

        Video video = new Video();
        video.setSnippet(new VideoSnippet().setTitle(title));
        // Every upload is published as public, with only a title in the snippet.
        video.setStatus(new VideoStatus().setPrivacyStatus("public"));

        File file = new File(videoPath);
        BufferedInputStream videoStream = new BufferedInputStream(new FileInputStream(file));
        try {
            InputStreamContent media = new InputStreamContent("video/*", videoStream);
            // The length comes from the file, so the single direct request carries a known content
            // length; a missing file has already failed at FileInputStream.
            media.setLength(file.length());

            // The part list snippet,status tells the API which parts of the video object are sent
            // and returned.
            YouTube.Videos.Insert insert = youtube.videos().insert(Arrays.asList("snippet", "status"), video, media);
            // One multipart request carrying the metadata and the file; video does not gain from gzip.
            insert.getMediaHttpUploader().setDirectUploadEnabled(true);
            insert.setDisableGZipContent(true);
            return insert.execute();
        } finally {
            // Closed whether execute succeeds or throws.
            videoStream.close();
        }
    }
}
