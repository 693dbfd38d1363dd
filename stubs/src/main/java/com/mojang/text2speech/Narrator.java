// Stand-in for Mojang's text2speech Narrator (not served here): only its logger, which hands on to slf4j. Written from its callers.
package com.mojang.text2speech;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface Narrator {
    Logger LOGGER = LoggerFactory.getLogger(Narrator.class);
}
