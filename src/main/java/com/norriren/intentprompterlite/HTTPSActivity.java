package com.norriren.intentprompterlite;

// The prompt under its own component name, so that Settings can turn HTTPS links on and off

public class HTTPSActivity extends MainPromptActivity {
}
