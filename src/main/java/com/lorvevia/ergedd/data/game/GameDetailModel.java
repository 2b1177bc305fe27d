/*
 * Plain holder for a game's id, md5, name, url and version, all kept as public strings.
 */
package com.lorvevia.ergedd.data.game;

public class GameDetailModel {
    public String id;
    public String md5;
    public String name;
    public String url;
    public String version;
}
