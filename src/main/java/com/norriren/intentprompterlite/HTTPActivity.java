package com.norriren.intentprompterlite;

// The prompt under its own component name, so that Settings can turn HTTP links on and off

public class HTTPActivity extends MainPromptActivity {
}
