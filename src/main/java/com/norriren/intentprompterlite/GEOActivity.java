package com.norriren.intentprompterlite;

// The prompt under its own component name, so that Settings can turn GEO links on and off

public class GEOActivity extends MainPromptActivity {
}
