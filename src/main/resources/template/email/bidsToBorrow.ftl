${userName}，您好：
您的借款（${loanTitle}）收到一笔${amount}元的投标。
