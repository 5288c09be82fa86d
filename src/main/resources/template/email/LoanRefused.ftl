${userName}，您好：
您的融资信息（${loanTitle}）被拒绝。
